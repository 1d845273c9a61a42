package jalralio.object;

/**
 * Package-private fields, so only classes in jalralio.object can read them directly.
 */
public class FacebookPaging
{
	String next; 
	String previous;
}
