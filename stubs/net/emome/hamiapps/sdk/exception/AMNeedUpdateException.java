// Stand-in for the Hami apps SDK: the apps manager needs an update.
package net.emome.hamiapps.sdk.exception;

public class AMNeedUpdateException extends Exception {
}
