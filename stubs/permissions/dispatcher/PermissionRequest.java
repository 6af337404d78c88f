// Stand-in for permissions.dispatcher.PermissionRequest (PermissionsDispatcher library, under its
// obfuscated member names): the pending request that a rationale dialog either goes on with or drops.
package permissions.dispatcher;

public interface PermissionRequest {
	/**
	 * Goes on with the request.
	 */
	void a();

	/**
	 * Drops the request.
	 */
	void b();
}
