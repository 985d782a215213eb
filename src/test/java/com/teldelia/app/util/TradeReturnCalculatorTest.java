/*
 * Checks the two return figures that TradeReturnCalculator gives for trades that point at bar
 * indexes over the settlement prices 10, 12, 12 and 9. The last argument is the index where the
 * valuation ends.
 */
package com.teldelia.app.util;

import static org.junit.Assert.assertEquals;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineTrade;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TradeReturnCalculatorTest {

    private static StockKChartData[] prices(float... settlements) {
        // Only settlement is filled in on each bar; every other field keeps its default.
        StockKChartData[] data = new StockKChartData[settlements.length];
        for (int i = 0; i < settlements.length; i++) {
            data[i] = new StockKChartData();
            data[i].settlement = settlements[i];
        }
        return data;
    }

    private static KlineTrade trade(int index, boolean buy) {
        KlineTrade t = new KlineTrade();
        t.index = index;
        t.buy = buy;
        return t;
    }

    private final StockKChartData[] data = prices(10, 12, 12, 9);

    @Test
    public void cumulativeReturnCompoundsRoundTripsAndTheOpenPosition() {
        // buy 10, sell 12: x1.2; buy 12, now 9: x0.75
        List<KlineTrade> trades = Arrays.asList(trade(0, true), trade(1, false), trade(2, true));
        // 1.2 × 0.75 = 0.9, so the cumulative return up to index 3 is -0.1. With end index 0, or
        // with no trades, it is exactly 0.
        assertEquals(-0.1f, TradeReturnCalculator.calculateCumulativeReturn(data, trades, 3), 1e-6f);
        assertEquals(0f, TradeReturnCalculator.calculateCumulativeReturn(data, trades, 0), 0f);
        assertEquals(0f, TradeReturnCalculator.calculateCumulativeReturn(data, Collections.<KlineTrade>emptyList(), 3), 0f);
    }

    @Test
    public void currentReturnCountsOnlyAnOpenBuy() {
        // A buy at 12 (index 2) valued at 9 (index 3) gives 9 / 12 - 1 = -0.25. A closed round
        // trip, or a buy at index 3 itself, gives 0.
        assertEquals(-0.25f, TradeReturnCalculator.calculateCurrentReturn(data, Arrays.asList(trade(2, true)), 3), 1e-6f);
        assertEquals(0f, TradeReturnCalculator.calculateCurrentReturn(data, Arrays.asList(trade(0, true), trade(1, false)), 3), 0f);
        assertEquals(0f, TradeReturnCalculator.calculateCurrentReturn(data, Arrays.asList(trade(3, true)), 3), 0f);
    }
}
