/*
 * Callback with one method that receives an asynchronous result as an untyped Object.
 */
package jalralio.tools;

public interface IAsyncResult {
    public void Result(Object result);
}
