/*
 * Computes returns, as fractions, for a list of simulated trades against settlement prices that
 * are looked up by each trade's index into data. The cumulative return multiplies together the
 * factors of each buy-then-sell pair and of any still-open position. The current return covers
 * only the open position.
 */
package com.teldelia.app.util;

import com.teldelia.app.model.entity.StockKChartData;
import com.teldelia.app.model.entity.game.KlineTrade;

import java.util.List;

/**
 * 计算用户收益
 * 
 */
public class TradeReturnCalculator
{

    /**
     * 计算单只累计收益率
     */
    public static float calculateCumulativeReturn(StockKChartData[] data,
            List<KlineTrade> tradeHistory, int curIdx)
    {
        float percentReturn = 0;

        // Requires the first trade to come before curIdx. For example, buy at 10, sell at 12, buy
        // at 12, current price 9: multiple = 1.2 × (1 + (9 − 12)/12) = 1.2 × 0.75 = 0.9, giving
        // −0.1.
        if (!isTradeListEmpty(tradeHistory) && tradeHistory.get(0).index < curIdx)
        {
            // 买入->卖出, 买入->卖出<-买入
            int total = tradeHistory.size();
            float buyPrice = 0;
            float multiple = 1;

            for (int i = 0; i < total; i++)
            {
                KlineTrade trade = tradeHistory.get(i);
                if (trade.buy)
                {
                    buyPrice = data[trade.index].settlement;
                }
                else
                {
                    float sellPrice = data[trade.index].settlement;
                    multiple *= 1 + (sellPrice - buyPrice) / buyPrice;
                }
            }

            KlineTrade lastTrade = tradeHistory.get(tradeHistory.size() - 1);
            if (lastTrade.buy)
            {
                // 最后一笔为买入时按当前价格计算持仓部分
                multiple *= 1 + (data[curIdx].settlement - buyPrice)
                        / buyPrice;
            }

            percentReturn = multiple - 1;
        }
        return percentReturn;
    }

    /**
     * 计算持仓收益率
     */
    public static float calculateCurrentReturn(StockKChartData[] data,
            List<KlineTrade> tradeHistory, int curIdx)
    {
        float percentReturn = 0;
        // Nonzero only when the last trade is a buy made strictly before curIdx. For example, buy
        // at 10 with a current price of 11 gives 0.1. A last trade that is a sell, or a buy on the
        // current bar, gives 0.
        if (!isTradeListEmpty(tradeHistory)
                && tradeHistory.get(tradeHistory.size() - 1).index < curIdx)
        {
            KlineTrade trade = tradeHistory.get(tradeHistory.size() - 1);
            if (trade.buy)
            {
                float curPrice = data[curIdx].settlement;
                float buyPrice = data[trade.index].settlement;
                percentReturn = (curPrice - buyPrice) / buyPrice;
            }
        }
        return percentReturn;
    }

    private static boolean isTradeListEmpty(List<KlineTrade> tradeHistory)
    {
        return (tradeHistory == null || tradeHistory.size() == 0);
    }

}
