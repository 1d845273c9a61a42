/*
 * Holds the numeric totals of a discount calculation: the calculated and applied discount, several
 * product amounts and a code value. It also has the same checkCodeValue flag found on
 * RedeemCodeRelResponse, but here codeValue is a float instead of text.
 */
package jalralio.service.objects;

public class TotalDiscount{
	/**
	 * All amounts are float and start at 0. A float holds a value such as 0.1 only approximately,
	 * so a sum of several amounts can differ from the exact decimal in its last digits.
	 */
	private float discountCalculated;
	private float discountApplied;	
	private float productsUnit;
	private float productsTotal;
	private float productsNew;
	private float productsShipping;
	private float productsPrice;
	private float codeValue;
	/**
	 * False by default, since no constructor is declared.
	 */
	private boolean checkCodeValue;
	
	public float getCodeValue() {
		return codeValue;
	}
	public void setCodeValue(float codeValue) {
		this.codeValue = codeValue;
	}
	public boolean isCheckCodeValue() {
		return checkCodeValue;
	}
	public void setCheckCodeValue(boolean checkCodeValue) {
		this.checkCodeValue = checkCodeValue;
	}
	public float getDiscountCalculated() {
		return discountCalculated;
	}
	public void setDiscountCalculated(float discountCalculated) {
		this.discountCalculated = discountCalculated;
	}
	public float getDiscountApplied() {
		return discountApplied;
	}
	public void setDiscountApplied(float discountApplied) {
		this.discountApplied = discountApplied;
	}
	public float getProductsUnit() {
		return productsUnit;
	}
	public void setProductsUnit(float productsUnit) {
		this.productsUnit = productsUnit;
	}
	public float getProductsTotal() {
		return productsTotal;
	}
	public void setProductsTotal(float productsTotal) {
		this.productsTotal = productsTotal;
	}
	public float getProductsNew() {
		return productsNew;
	}
	public void setProductsNew(float productsNew) {
		this.productsNew = productsNew;
	}
	public float getProductsShipping() {
		return productsShipping;
	}
	public void setProductsShipping(float productsShipping) {
		this.productsShipping = productsShipping;
	}
	public float getProductsPrice() {
		return productsPrice;
	}
	public void setProductsPrice(float productsPrice) {
		this.productsPrice = productsPrice;
	}
	

}
