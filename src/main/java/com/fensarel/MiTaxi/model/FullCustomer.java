/*
 * Groups a parsed customer with its payment object and its list of payment methods.
 */
package com.fensarel.MiTaxi.model;

import java.util.ArrayList;

public class FullCustomer {
	
	public Customer customer;
	public PaymentObject payment;
	public ArrayList<CustomerPayment> payment_methods;

}
