package jalralio.object;

/**
 * В этот объект желательно обернуть все json-объекты, которые могли бы существовать
 * в модуле.
 *
 */
public interface Jsonable
{
	/**
	 * Returns Object, so callers cast to the concrete type they expect.
	 */
	public Object toClass( String json );
	public String toJson( Object item );
}
