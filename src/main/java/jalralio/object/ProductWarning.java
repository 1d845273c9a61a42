/*
 * Public-field holder for an int type, a message and an androidExtra string.
 */
package jalralio.object;

public class ProductWarning {
    public int type;
    public String message;
    public String androidExtra;
}
