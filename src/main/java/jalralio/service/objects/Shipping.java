package jalralio.service.objects;

/**
 * Part of the reply envelope. The app reads none of its fields.
 */
public class Shipping {
}
