/*
 * Carries one order's delivery and bill addresses, payment type and price figures, and turns
 * itself into JSON and back with Gson through the Jsonable methods. Each price is held twice, as a
 * float in a num_ field and as a separate string, and the two are set on their own, so this class
 * never keeps them in step. Nothing here computes one price from the others; every setter stores
 * the value it is given.
 */
package jalralio.object;

import jalralio.service.objects.JalralioAddress;
import jalralio.tools.vars.Const;

import com.google.gson.Gson;

public class JalralioOrder implements Jsonable
{
	private static final long serialVersionUID = 999999910;
	private String orderId;
	/**
	 * The address setters store the reference they are given, so a later change to that
	 * JalralioAddress object shows up in this order.
	 */
	private JalralioAddress deliveryAddress;
	private JalralioAddress billAddress;
	private Const.PAYMENT_TYPE paymentType;
	/**
	 * Numeric prices; the total is stored as set, not derived from the product, shipping and
	 * redeem amounts.
	 */
	private float num_productPrice;
	private float num_shippingPrice;
	private float num_totalPrice;
	private float num_redeemPrice;
	/**
	 * String forms of the same prices; changing a num_ field leaves these untouched, so callers
	 * have to update both forms themselves.
	 */
	private String productPrice;
	private String shippingPrice;
	private String totalPrice;
	private String redeemPrice;	
	private String redeemRelId;
	/**
	 * Held as an int rather than a boolean, and this class gives no meaning to any particular
	 * value.
	 */
	private int isGiftBox;

	/**
	 * Returns the raw int, so callers compare it to a value instead of using it directly as a
	 * condition.
	 */
	public int isGiftBox()
	{
		return isGiftBox;
	}

	public void setIsGiftBox( int isGiftBox )
	{
		this.isGiftBox = isGiftBox;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public void setOrderId( String orderId )
	{
		this.orderId = orderId;
	}

	public JalralioAddress getDeliveryAddress()
	{
		return deliveryAddress;
	}

	public void setDeliveryAddress( JalralioAddress deliveryAddress )
	{
		this.deliveryAddress = deliveryAddress;
	}

	public JalralioAddress getBillAddress()
	{
		return billAddress;
	}

	public void setBillAddress( JalralioAddress billAddress )
	{
		this.billAddress = billAddress;
	}

	public Const.PAYMENT_TYPE getPaymentType()
	{
		return paymentType;
	}

	public void setPaymentType( Const.PAYMENT_TYPE paymentType )
	{
		this.paymentType = paymentType;
	}

	public float getNum_productPrice()
	{
		return num_productPrice;
	}

	public void setNum_productPrice( float num_productPrice )
	{
		this.num_productPrice = num_productPrice;
	}

	public float getNum_shippingPrice()
	{
		return num_shippingPrice;
	}

	public void setNum_shippingPrice( float num_shippingPrice )
	{
		this.num_shippingPrice = num_shippingPrice;
	}

	public float getNum_totalPrice()
	{
		return num_totalPrice;
	}

	public void setNum_totalPrice( float num_totalPrice )
	{
		this.num_totalPrice = num_totalPrice;
	}

	public float getNum_redeemPrice()
	{
		return num_redeemPrice;
	}

	public void setNum_redeemPrice( float num_redeemPrice )
	{
		this.num_redeemPrice = num_redeemPrice;
	}
	
	public String getProductPrice()
	{
		return productPrice;
	}

	public void setProductPrice( String productPrice )
	{
		this.productPrice = productPrice;
	}

	public String getShippingPrice()
	{
		return shippingPrice;
	}

	public void setShippingPrice( String shippingPrice )
	{
		this.shippingPrice = shippingPrice;
	}

	public String getTotalPrice()
	{
		return totalPrice;
	}

	public void setTotalPrice( String totalPrice )
	{
		this.totalPrice = totalPrice;
	}

	public String getRedeemPrice()
	{
		return redeemPrice;
	}

	public void setRedeemPrice( String redeemPrice )
	{
		this.redeemPrice = redeemPrice;
	}

	public String getRedeemRelId()
	{
		return redeemRelId;
	}

	public void setRedeemRelId( String redeemRelId )
	{
		this.redeemRelId = redeemRelId;
	}
	
	/**
	 * Ignores this instance and returns a new JalralioOrder that callers must cast. Gson gives
	 * null for null or empty input and throws JsonSyntaxException on malformed JSON.
	 */
	@Override
	public Object toClass( String json )
	{
		return new Gson().fromJson( json, JalralioOrder.class );
	}

	/**
	 * Serializes the argument rather than this instance, with a new Gson on each call; a null
	 * argument yields the text "null".
	 */
	@Override
	public String toJson( Object item )
	{
		return new Gson().toJson( item );
	}

}
