/*
 * Builds the one-line detail text for a supervisor release from a
 * ControleSupervisorOperacaoAuxRelatorio. detalhe walks the fields in a fixed order. It turns
 * numbers into plain strings through valor and code/name pairs into one string through juntar.
 * adiciona appends each non-empty piece with its label and puts a separator between pieces.
 */
package br.telnerio.commons.modulo.pdv.promocaoscanntech.relatorio;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

/**
 * Texto da coluna de detalhe de uma liberação do supervisor no relatório de controle: documento, produto liberado
 * (código, nome, quantidade e valores), finalizador e o complemento gravado com a liberação.
 */
public final class DetalheLiberacaoSupervisorAuxRelatorio {

    private DetalheLiberacaoSupervisorAuxRelatorio() {
    }

    public static String detalhe(ControleSupervisorOperacaoAuxRelatorio operacao) {
        // A null operation yields an empty string rather than an exception.
        if (operacao == null) {
            return "";
        }
        StringBuilder detalhe = new StringBuilder();
        adiciona(detalhe, XorStringDecoderB.decode(""), operacao.getDocumento());

        ControleSupervisorItemAuxRelatorio item = operacao.getControleItemAux();
        // Item values replace the operation's own gross and discount values, so the two sets never
        // appear together.
        if (item != null) {
            adiciona(detalhe, XorStringDecoderB.decode(""), juntar(item.getCodProduto(), item.getNomeProduto()));
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(item.getQuantidadeAnterior()));
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(item.getQuantidade()));
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(item.getValorBruto()));
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(item.getValorDesconto()));
        } else {
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(operacao.getValorBruto()));
            adiciona(detalhe, XorStringDecoderB.decode(""), valor(operacao.getValorDesconto()));
        }
        adiciona(detalhe, XorStringDecoderB.decode(""), juntar(operacao.getCodigoFinalizador(), operacao.getNomeFinalizador()));
        adiciona(detalhe, XorStringDecoderB.decode(""), operacao.getComplemento());
        return detalhe.toString();
    }

    private static String juntar(String codigo, String nome) {
        if (Util.stringNullOrEmpty(codigo)) {
            return nome;
        }
        // When both are empty, the method returns nome, which adiciona then skips.
        return Util.stringNullOrEmpty(nome) ? codigo : codigo + XorStringDecoderB.decode("") + nome;
    }

    private static String valor(BigDecimal valor) {
        // Zero counts as absent: 0.00 has signum 0 and is dropped, while 1.50 becomes "1.50";
        // toPlainString also avoids exponent form, giving "1000" for 1E+3.
        return valor == null || valor.signum() == 0 ? null : valor.toPlainString();
    }

    private static void adiciona(StringBuilder detalhe, String rotulo, String valor) {
        if (Util.stringNullOrEmpty(valor)) {
            return;
        }
        // The separator goes only between entries, so the first entry has none and skipped values
        // leave no doubled separators.
        if (detalhe.length() > 0) {
            detalhe.append(XorStringDecoderB.decode(""));
        }
        detalhe.append(rotulo).append(valor);
    }
}
