package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

public class ResponseImpostosVenda {
}
