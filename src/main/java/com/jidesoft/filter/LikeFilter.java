package com.jidesoft.filter;

import com.jidesoft.utils.AbstractWildcardSupport;

/**
 * LikeFilter is a Filter which uses "LIKE".
 * <p/>
 * The difference between LikeFilter and RegexFilter is the underlying implementation. LikeFilter converts filters
 * using "LIKE" semantic such as "_" and % to RegexFilter for processing.
 */
public class LikeFilter<T> extends RegexFilter<T> implements SqlFilterSupport {
    public LikeFilter() {
        super();
    }

    public LikeFilter(String pattern) {
        super(pattern);
    }

    @Override
    protected String convertFromPatternToRegex(String pattern) {
        if (pattern == null) {
            return null;
        }
        // Lowercasing the pattern makes matching case-insensitive only if the compared text is
        // lowercased the same way elsewhere.
        if (!isCaseSensitive()) {
            pattern = pattern.toLowerCase();
        }
        // SQL LIKE wildcards map onto the wildcard converter: '_' and '%' are the quantifier
        // characters, and 0 disables the one-or-more quantifier, which LIKE has no symbol for.
        return new AbstractWildcardSupport() {
            @Override
            public char getZeroOrOneQuantifier() {
                return '_';
            }

            @Override
            public char getZeroOrMoreQuantifier() {
                return '%';
            }

            @Override
            public char getOneOrMoreQuantifier() {
                return 0;
            }
        }.convert(pattern);
    }

    public String getOperator() {
        return " LIKE ";
    }

}
