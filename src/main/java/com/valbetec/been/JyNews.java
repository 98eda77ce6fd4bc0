/*
 * One trade record: payment ways and ChildrenNews entries as lists, plus state, total, goods
 * count, shop id, links and date as strings.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的交易
 */
public class JyNews implements Serializable{

	private static final long serialVersionUID = 1L ;
	
	@Expose
	public ArrayList<Payway> payway = new ArrayList<>();
	/**
	 * The capitalised name must match the JSON key, and the list starts empty when that key is
	 * absent.
	 */
	@Expose
	public ArrayList<ChildrenNews> Children = new ArrayList<>();

	@Expose
	public String State;
	@Expose
	public String dzddomain;
	@Expose
	public String vs_id;
	@Expose
	public String Total;
	@Expose
	public String GoodsNum;
	@Expose
	public String PayOrder;
	@Expose
	public String link;
	@Expose
	public String date;
}
