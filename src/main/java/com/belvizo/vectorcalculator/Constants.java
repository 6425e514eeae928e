/*
 * Holds string identifiers in two groups: the names of vector operations and the keys for values
 * kept in shared preferences.
 */
package com.belvizo.vectorcalculator;

class Constants {
    static class OperationNames {
        static String scalarMultiplication = "scalar_multiplication";
        static String sum = "sum";
        static String scalarProduct = "scalar_product";
        static String crossProduct = "cross_product";
        static String angleBetween = "angle_between";
        static String tripleProduct = "triple_product";
        static String doubleCrossProduct = "double_cross_product";
        static String linearDependence = "linear_dipendence";
    }

    static class PreferenceKeys {
        static String pagerCount = "pager_count";
        static String dimension = "dimension";
        /**
         * ComponentAdapter reads this value as the number of digits after the decimal point.
         */
        static String significantFigures = "significant_figures";
        static String firstLaunch = "first_launch";
    }
}
