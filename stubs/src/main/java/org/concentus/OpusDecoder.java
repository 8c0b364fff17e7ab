// Stand-in for Concentus's org.concentus.OpusDecoder, handing each call on to io.github.jaredmdobson.concentus (see README, stubs/).
package org.concentus;

import io.github.jaredmdobson.concentus.OpusException;

public class OpusDecoder {
    private final io.github.jaredmdobson.concentus.OpusDecoder decoder;

    public OpusDecoder(int sampleRate, int channels) throws OpusException {
        decoder = new io.github.jaredmdobson.concentus.OpusDecoder(sampleRate, channels);
    }

    public int decode(byte[] in, int inOffset, int len, short[] out, int outOffset, int frameSize, boolean decodeFec)
            throws OpusException {
        return decoder.decode(in, inOffset, len, out, outOffset, frameSize, decodeFec);
    }
}
