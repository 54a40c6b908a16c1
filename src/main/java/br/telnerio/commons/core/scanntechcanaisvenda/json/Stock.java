package br.telnerio.commons.core.scanntechcanaisvenda.json;

public class Stock {
}
