package com.teldelia.app.model.entity.game;

import com.teldelia.app.model.entity.IEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class KlineTrade implements IEntity {

	private static final long serialVersionUID = 1611019549806149299L;

	public int index; // 【记录索引】
	public boolean buy; // 【false：卖，true：买】

	public JSONObject toJSONObject() {
		try {
			// %3s left-pads index, so 7 becomes "  7" and the JSON parser ignores the spaces. On
			// failure this returns null.
			return new JSONObject(String.format("{\"index\":%3s,\"buy\":%4s}", index, buy));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
