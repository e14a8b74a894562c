// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

/**
 * One area of the server (shell, account, album, player, discovery, pay...): the action ids it
 * answers and how. An area adds itself with one line in StubServer.createAreas, keeps its data in
 * its own file (StubData.file) and shares the books of books.json.
 */
public abstract class Area {

    /** The action ids this area answers. An id may belong to one area only. */
    public abstract int[] actionIds();

    /** The reply to one call of one of actionIds(); throw ApiError to refuse it. */
    public abstract Reply answer(Call call) throws ApiError;

    /**
     * Called once at start. An area that serves more than actions adds its contexts here, under the
     * reserved paths: /img/ (covers, banners, avatars), /audio/ (chapter audio), /page/ (HTML).
     */
    public void addContexts(StubServer server) {
    }
}
