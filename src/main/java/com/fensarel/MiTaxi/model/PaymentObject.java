/*
 * Groups a list of cards with a profile object.
 */
package com.fensarel.MiTaxi.model;

import java.util.ArrayList;

public class PaymentObject {

	public ArrayList<Card> cards;
	public profileObject profile;

}
