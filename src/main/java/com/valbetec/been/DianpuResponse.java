/*
 * Holds two shop lists, recommended shops and the user's own shops. Each list starts empty, so a
 * reply that omits a key leaves an empty list rather than null.
 */
package com.valbetec.been;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *个人_切换店浦
 */
public class DianpuResponse implements Serializable {

	private static final long serialVersionUID = 1L ;
	
	@Expose
	public ArrayList<Recommendshops> recommendshops = new ArrayList<>();
	@Expose
	public ArrayList<Recommendshops> myshops = new ArrayList<>();
}
