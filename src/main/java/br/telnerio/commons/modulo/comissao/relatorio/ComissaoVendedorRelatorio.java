package br.telnerio.commons.modulo.comissao.relatorio;

public class ComissaoVendedorRelatorio {
}
