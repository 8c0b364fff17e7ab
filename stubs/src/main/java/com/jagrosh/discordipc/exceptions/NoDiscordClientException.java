// Stand-in for the DiscordIPC library's com.jagrosh.discordipc.exceptions.NoDiscordClientException (see README, stubs/).
package com.jagrosh.discordipc.exceptions;

public class NoDiscordClientException extends Exception {
}
