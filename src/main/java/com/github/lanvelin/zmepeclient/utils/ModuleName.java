package com.github.lanvelin.zmepeclient.utils;

// to create a module, add a line to this enum list which is its moduleName (it should be unique),
// then add fallback code to the returnDefaultModule method in ModuleName
public enum ModuleName {
    NOTIFICATION;

    public Module returnDefaultModule() {
        switch (this) {
            case NOTIFICATION:
                return new NotificationModule();
            default:
                // Constants without a case here return null, so callers must handle a null module.
                return null;
        }
    }
}
