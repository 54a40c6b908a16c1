package br.telnerio.commons.modulo.estoque.patches;

public class VerificaProdutoComGradeExcluida {
}
