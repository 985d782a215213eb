/*
 * Response that sets up a K-line game: match id, stock, indicator arrays, players, coin pool and
 * duration. Gson fills most fields by name, but kline is mapped to the key no_kline, so the real
 * kline array is read in onDeserialize. That method passes the array's text to setKline, which
 * reads each row by position into a StockKChartData and replaces kline.
 */
package com.teldelia.app.model.entity.game;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.teldelia.app.model.entity.GsonDeserializeListener;
import com.teldelia.app.model.entity.IEntity;
import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.kline.KlineBOLL;
import com.teldelia.app.model.entity.kline.KlineKDJ;
import com.teldelia.app.model.entity.kline.KlineMACD;
import com.teldelia.app.model.response.HttpResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

public class KlineGameReady extends HttpResponse implements IEntity, GsonDeserializeListener {

    private static final long serialVersionUID = -8048106503980665988L;

    public String pkid; // 【赛局ID】
    public String symbol; // 【股票符号】
    @SerializedName("no_kline")
    public StockKChartData[] kline; // 【历史数据】 需要自定义反序列化
    public String stock_name; // 【股票名称】
    public KlineBOLL[] boll; // 【BOLL布林线】
    public KlineKDJ[] kdj; // 【KDJ指标数组】
    public KlineMACD[] macd; // 【MACD指标】
    public KlineGamePlayer[] players; // 【对战玩家信息】
    public long coin_all; // 【金币池】
    public long duration; // 【持续时间】

    /**
     * Expects an array of rows, each ordered as time, open, settlement, high, low, volume; for
     * example ["t",10.5,10.8,11,10.2,3000] becomes one bar with open 10.5 and volume 3000.
     */
    public void setKline(String json) {
        try {
            JSONArray klineArray = new JSONArray(json);
            int j = klineArray.length();
            JSONArray child;
            StockKChartData data;
            ArrayList<StockKChartData> list = new ArrayList<StockKChartData>();
            for (int i = 0; i < j; i++) {
                child = klineArray.getJSONArray(i);
                data = new StockKChartData();
                data.time = child.getString(0);
                data.open = (float) child.getDouble(1); // open
                // A zero open drops the whole row before its remaining columns are read, so the
                // result can be shorter than the input.
                if (data.open == 0)
                    continue;
                data.settlement = (float) child.getDouble(2); // settlement
                data.high = (float) child.getDouble(3); // high
                data.low = (float) child.getDouble(4); // low
                long volume = child.getLong(5); // volume
                // Negative volumes are stored as 0, so -5 becomes 0 while 3000 stays 3000.
                data.volume = volume > 0 ? volume : 0;
                list.add(data);
            }
            // kline is assigned only after every row parses, so an exception in any row leaves the
            // previous array in place.
            kline = list.toArray(new StockKChartData[list.size()]);
        } catch (Exception e) {
            // malformed data leaves kline unchanged
        }
    }

    @Override
    public void onDeserialize(Gson gson, JsonElement json, Type type, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        setKline(jsonObject.getAsJsonArray("kline").toString());
    }

}
