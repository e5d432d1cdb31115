// Stand-in for the app's backends: one handler of a path.
package standin;

/**
 * Answers a request sent to the path (or path prefix) it was registered under.
 */
public interface Route {

    Reply handle(Request request) throws Exception;
}
