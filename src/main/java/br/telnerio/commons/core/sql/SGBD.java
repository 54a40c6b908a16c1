package br.telnerio.commons.core.sql;

public enum SGBD {
    ;
}
