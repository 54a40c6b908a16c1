/*
 * Validates one imported row of a payment-condition table and stages the resulting
 * CondicaoPagamento in the shared import model, keyed by its code. Checks run in a fixed order:
 * code, description, existing-record handling, duplicates within the run, terms, then multiplier.
 * Each failed check throws an UnicoImportacaoException carrying the row number. An already-stored
 * condition is either skipped with a warning or updated in place, depending on
 * isSobrescreverRegistros().
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;

import java.math.BigDecimal;

import unico.importacao.TabelaCondicaoPagamento;

import unnamed.XorStringDecoderB;

public class ProcessamentoLayoutCondicaoPagamento extends ProcessamentoLayout<TabelaCondicaoPagamento>
{

    @Override
    public void processarLayout(final Sessao sessao, final TabelaCondicaoPagamento tabelaCondicaoPagamento, final int linha, final boolean importacaoSessaoUsuario) throws UnicoImportacaoException
    {
        // The code is checked first, so the progress listener below only ever receives a non-empty
        // code.
        if (tabelaCondicaoPagamento.getCodigo().isEmpty())
        {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
        }
        disparaListener(XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo());

        if (tabelaCondicaoPagamento.getDescricao().isEmpty())
        {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
        }

        // A non-null result means the row refers to a stored condition, which is later updated
        // instead of created.
        CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorCodigo(tabelaCondicaoPagamento.getCodigo());
        // With overwriting off, an existing code only adds a warning and skips the row, so nothing
        // is put into the model. Otherwise a code already staged by an earlier row of the same run
        // is an error, so each code is accepted once per run.
        if (!isSobrescreverRegistros() && condicaoPagamento != null)
        {
            addAviso(new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo() + XorStringDecoderB.decode("")));
            return;
        }
        else if (getModel().getCondicoesPagamento().containsKey(tabelaCondicaoPagamento.getCodigo()))
        {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo() + XorStringDecoderB.decode(""));
        }

        // The terms must be non-empty and also pass isPrazoValido; the error text includes both
        // the terms and the code.
        if (tabelaCondicaoPagamento.getPrazos().isEmpty())
        {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo() + XorStringDecoderB.decode(""));
        }
        else
        {
            if (!CondicaoPagamentoRN.getInstance().isPrazoValido(tabelaCondicaoPagamento.getPrazos()))
            {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getPrazos() + XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo() + XorStringDecoderB.decode(""));
            }
        }

        // o multiplicador deve estar entre 1 e NOVE, inclusive
        if (tabelaCondicaoPagamento.getMultiplicadoPor().compareTo(BigDecimal.ONE) < 0 || tabelaCondicaoPagamento.getMultiplicadoPor().compareTo(getModel().NOVE) > 0)
        {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getCodigo() + XorStringDecoderB.decode("") + tabelaCondicaoPagamento.getMultiplicadoPor());
        }

        // Only a missing condition gets a new object and code. An existing one keeps its identity
        // and code, and every other field below is overwritten from the row.
        if (condicaoPagamento == null)
        {
            condicaoPagamento = new CondicaoPagamento();
            condicaoPagamento.setCodigo(tabelaCondicaoPagamento.getCodigo());
        }
        condicaoPagamento.setDescricao(tabelaCondicaoPagamento.getDescricao());
        condicaoPagamento.setPrazos(tabelaCondicaoPagamento.getPrazos());
        // The average term is derived from the terms just assigned, so it always matches them.
        condicaoPagamento.setPrazoMedio(CondicaoPagamentoRN.getInstance().calcularPrazoMedio(condicaoPagamento.getPrazos()));
        condicaoPagamento.setFator(tabelaCondicaoPagamento.getMultiplicadoPor());
        // The percentage is derived from the factor, not read from the row; for example, a factor
        // of 1.05 gives 0.05 multiplied by Util.CEM, and a factor of 1 gives zero.
        condicaoPagamento.setPercentual(condicaoPagamento.getFator().subtract(BigDecimal.ONE).multiply(Util.CEM));

        // Staging under the code is what makes a later row with the same code fail the duplicate
        // check above.
        getModel().getCondicoesPagamento().put(tabelaCondicaoPagamento.getCodigo(), condicaoPagamento);
    }

}
