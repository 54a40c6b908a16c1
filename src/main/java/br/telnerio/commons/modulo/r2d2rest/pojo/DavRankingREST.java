package br.telnerio.commons.modulo.r2d2rest.pojo;

public class DavRankingREST {
}
