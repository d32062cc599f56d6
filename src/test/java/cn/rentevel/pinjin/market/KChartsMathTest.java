/*
 * Checks the MACD and KDJ arrays from KChartsView against small candle series whose values were
 * worked out by hand, with every expected number written as an exact fraction. Each row is turned
 * into a candle list by series, and results are compared within tolerance E.
 */
package cn.rentevel.pinjin.market;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.rentevel.pinjin.widgets.chatview.KChartsView;
import cn.rentevel.pinjin.widgets.chatview.entity.OHLCEntity;

import static org.junit.Assert.assertArrayEquals;

/** MACD(12,26,9) and KDJ(9,3,3) of KChartsView on series worked out by hand. */
@RunWith(RobolectricTestRunner.class)
public class KChartsMathTest {
    /**
     * Tolerance for the double comparisons, because values such as 56/351 have no exact binary
     * form and come out of chained multiplications.
     */
    private static final double E = 1e-9;

    /**
     * Row 0 of the result is DIF, row 1 is DEA and row 2 is the bar value; each row has one entry
     * per candle.
     */
    @Test
    public void macd() {
        // 收盘 10, 12, 11。EMA从10起：EMA12 = 134/13, 1760/169；EMA26 = 274/27, 7444/729
        // DIF = 0, 56/351, 25004/123201；DEA = 0, 56/1755, 0.8*56/1755 + 0.2*25004/123201
        double[][] m = KChartsView.macd(series(new double[][]{{10, 10, 10, 10}, {12, 12, 12, 12}, {11, 11, 11, 11}}));
        // DEA moves a fifth of the way toward DIF on each bar (factor 2/(9+1)), so the third DEA
        // keeps 0.8 of the second and adds 0.2 of the third DIF.
        double dea2 = 0.8 * 56 / 1755 + 0.2 * 25004 / 123201;
        assertArrayEquals(new double[]{0, 56.0 / 351, 25004.0 / 123201}, m[0], E);
        assertArrayEquals(new double[]{0, 56.0 / 1755, dea2}, m[1], E);
        // The bar is twice DIF minus DEA; at bar 1 this is 2*(56/351 - 56/1755) = 2*56*4/1755 =
        // 448/1755.
        assertArrayEquals(new double[]{0, 448.0 / 1755, 2 * (25004.0 / 123201 - dea2)}, m[2], E);
    }

    @Test
    public void kdj() {
        // {开, 高, 低, 收}。RSV = 50, (14-8)/(14-8)*100 = 100, (13-8)/(14-8)*100 = 250/3
        double[][] k = KChartsView.kdj(series(new double[][]{{9, 12, 8, 10}, {10, 14, 9, 14}, {13, 13, 13, 13}}));
        // K starts at 50 and keeps two thirds of the old K plus a third of RSV: bar 1 gives 2/3*50
        // + 1/3*100 = 200/3, and bar 2 gives 400/9 + 250/9 = 650/9.
        assertArrayEquals(new double[]{50, 200.0 / 3, 650.0 / 9}, k[0], E);
        // D smooths K the same way: bar 1 gives 2/3*50 + 1/3*200/3 = 500/9.
        assertArrayEquals(new double[]{50, 500.0 / 9, 550.0 / 9}, k[1], E);
        // J is 3K - 2D; at bar 1 that is 200 - 1000/9 = 800/9.
        assertArrayEquals(new double[]{50, 800.0 / 9, 850.0 / 9}, k[2], E);

        // 9 周期：第 0 根（低 0 高 20）到第 9 根时已出窗口；高低相同的区间 RSV 取 50
        double[][] w = new double[10][];
        // Bar 0 has low 0 and high 20 and closes at 10, so every window that still holds it gives
        // RSV (10-0)/(20-0)*100 = 50.
        w[0] = new double[]{10, 20, 0, 10};
        for (int i = 1; i < 9; i++) {
            w[i] = new double[]{10, 10, 10, 10};
        }
        // Bar 9 closes at 15, which is the top of the window once bar 0 has dropped out.
        w[9] = new double[]{15, 15, 15, 15};
        double[][] kw = KChartsView.kdj(series(w));
        // Up to bar 8 every window holds bar 0, so RSV stays 50 and K, D and J all stay 50.
        assertArrayEquals(new double[]{50, 50, 50}, new double[]{kw[0][8], kw[1][8], kw[2][8]}, E);
        // 窗口 1..9：低 10 高 15，RSV = 100
        assertArrayEquals(new double[]{200.0 / 3, 500.0 / 9, 800.0 / 9}, new double[]{kw[0][9], kw[1][9], kw[2][9]}, E);
    }

    /**
     * Builds one candle for each row, passing the four numbers in row order and an empty date.
     */
    private static List<OHLCEntity> series(double[][] ohlc) {
        List<OHLCEntity> out = new ArrayList<>();
        for (double[] c : ohlc) {
            out.add(new OHLCEntity(c[0], c[1], c[2], c[3], ""));
        }
        return out;
    }
}
