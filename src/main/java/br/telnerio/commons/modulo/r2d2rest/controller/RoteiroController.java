package br.telnerio.commons.modulo.r2d2rest.controller;

public class RoteiroController {


}
