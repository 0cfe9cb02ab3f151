/*
 * Stand-in for PermissionsDispatcher's runtime class permissions.dispatcher.PermissionRequest
 * (the library is not served by the registry): the request handed to a rationale callback.
 */
package permissions.dispatcher;

public interface PermissionRequest {

    /** Asks the user for the permissions again. */
    void proceed();

    /** Gives up the request; the target's denied callback runs. */
    void cancel();
}
