package com.gallador.mobile.topnews.express.api.adbean;

import java.util.ArrayList;
import java.util.List;

/** One of the app maker's own ads. EventType 2 is a download; EventData is the ad's URL. */
public class GalladorADBean {

	public String Title;
	public List<String> Images = new ArrayList<String>();
	public int EventType;
	public String EventData;
	public String Des;
}
