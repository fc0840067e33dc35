// Stand-in for the Hami apps SDK: the apps manager is not installed.
package net.emome.hamiapps.sdk.exception;

public class AMNotFoundException extends Exception {
}
