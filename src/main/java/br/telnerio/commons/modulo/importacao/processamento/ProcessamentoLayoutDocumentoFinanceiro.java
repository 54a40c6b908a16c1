/*
 * Turns one TabelaDocumentoFinanceiro row into a FinanceiroDado and stores it in the model's
 * financeiros map under a composite key. The checks run in a fixed order, and the first failure
 * throws UnicoImportacaoException for the line: document, tipo, status, filial, entidade, valor,
 * vencimento, then the duplicate key. Filial and entidade arrive as ids or as codes resolved
 * through the model.
 */
package br.telnerio.commons.modulo.importacao.processamento;

import br.telnerio.commons.core.importacao.UnicoImportacaoException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.financeiro.StatusFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;

import java.math.BigDecimal;

import unico.importacao.TabelaDocumentoFinanceiro;

import unnamed.XorStringDecoderB;

/**
 * Processa um documento financeiro (conta a pagar ou a receber) do layout de importacao: valida o tipo, a situacao, a
 * filial, a entidade, o valor e o vencimento e coloca o documento no modelo da importacao, que o grava (e baixa os
 * quitados) depois das entidades.
 */
public class ProcessamentoLayoutDocumentoFinanceiro extends ProcessamentoLayout<TabelaDocumentoFinanceiro> {

    @Override
    public void processarLayout(Sessao sessao, TabelaDocumentoFinanceiro layout, int linha, boolean importacaoSessaoUsuario) throws UnicoImportacaoException {
        // A missing document number fails first, because the later messages quote it.
        if (Util.stringNullOrEmpty(layout.getDocumento())) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode(""));
        }
        disparaListener(XorStringDecoderB.decode("") + layout.getDocumento());

        // The tipo is trimmed before the lookup. Anything getPorId cannot match is rejected, and
        // the message lists the accepted values.
        TipoFinanceiro tipo = EnumUtils.getPorId(TipoFinanceiro.class, layout.getTipo() == null ? null : layout.getTipo().trim());
        if (tipo == null) {
            throw getExcecaoEnumInvalida(TipoFinanceiro.class, linha, layout.getTipo(), XorStringDecoderB.decode(""));
        }

        // A blank status falls back to ABERTO; a non-blank one must match a StatusFinanceiro id.
        StatusFinanceiro status = StatusFinanceiro.ABERTO;
        if (!Util.stringNullOrEmpty(layout.getStatus())) {
            status = EnumUtils.getPorId(StatusFinanceiro.class, layout.getStatus().trim());
            if (status == null) {
                throw getExcecaoEnumInvalida(StatusFinanceiro.class, linha, layout.getStatus(), XorStringDecoderB.decode(""));
            }
        }

        // filial: a informada pelo id ou pelo codigo; sem nenhuma, a da sessao
        Long idFilial = layout.getIdFilial();
        if (Util.longNullOuZero(idFilial)) {
            if (!Util.stringNullOrEmpty(layout.getCodigoFilial())) {
                // The assignment inside the test keeps the id found for the code. A null result
                // means the code is unknown, and the row fails.
                if ((idFilial = getModel().getIdFilial(layout.getCodigoFilial())) == null) {
                    throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                            XorStringDecoderB.decode("") + layout.getCodigoFilial() + XorStringDecoderB.decode("") + layout.getDocumento());
                }
            } else {
                // When there is neither an id nor a code, the session's filial is used, so sessao
                // must carry one.
                idFilial = sessao.getFilial().getId();
            }
        }

        // entidade: a informada pelo id, a da propria importacao (gravada antes, id 0) ou a ja cadastrada com o codigo
        Long idEntidade = layout.getIdEntidade();
        if (Util.longNullOuZero(idEntidade)) {
            if (Util.stringNullOrEmpty(layout.getCodigoEntidade())) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + layout.getDocumento());
            }
            if (getModel().getEntidades().containsKey(layout.getCodigoEntidade())
                    && getModel().getEntidades().get(layout.getCodigoEntidade()).getId() == null) {
                // 0L marks an entity added by this same import that has no id yet. The code copied
                // onto the document below still ties the two together.
                idEntidade = 0L;
            } else if ((idEntidade = getModel().getIdEntidade(layout.getCodigoEntidade())) == null) {
                throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                        XorStringDecoderB.decode("") + layout.getCodigoEntidade() + XorStringDecoderB.decode("") + layout.getDocumento());
            }
        }

        // Missing, zero and negative values are all rejected, for example 0.00 or -10.00.
        if (layout.getValor() == null || layout.getValor().compareTo(BigDecimal.ZERO) <= 0) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + layout.getDocumento());
        }
        if (layout.getVencimento() == null) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha, XorStringDecoderB.decode("") + layout.getDocumento());
        }

        // Example: entity code C1, document 123 and parcela 2 give a key joining the tipo id,
        // filial id, C1, 123 and 2 with decoded separators. Without a code, the entity part is id:
        // plus idEntidade. A null parcela appears as the text null.
        String chave = tipo.getId() + XorStringDecoderB.decode("") + idFilial + XorStringDecoderB.decode("")
                + (Util.stringNullOrEmpty(layout.getCodigoEntidade()) ? "id:" + idEntidade : layout.getCodigoEntidade())
                + XorStringDecoderB.decode("") + layout.getDocumento() + XorStringDecoderB.decode("") + layout.getParcela();
        // A second row with the same key is refused, and the first one stays in the map.
        if (getModel().getFinanceiros().containsKey(chave)) {
            throw new UnicoImportacaoException(XorStringDecoderB.decode(""), linha,
                    XorStringDecoderB.decode("") + layout.getDocumento() + XorStringDecoderB.decode(""));
        }

        // os campos do layout tem os nomes dos campos do documento financeiro, salvo os de outro nome, passados abaixo
        FinanceiroDado financeiro = new FinanceiroDado();
        // Copying first and overriding afterwards lets the explicit values below win over any
        // same-named property.
        BeanUtil.copiarValores(layout, financeiro, false, null);
        // Clearing the id keeps any copied id from reaching the new record.
        financeiro.setId(null);
        financeiro.setTipo(tipo.getId());
        financeiro.setStatus(status.getId());
        financeiro.setIdFilial(idFilial);
        financeiro.setIdEntidade(idEntidade);
        financeiro.setCodigoEntidade(layout.getCodigoEntidade());
        financeiro.setIdTipoDocumento(layout.getIdTipoDocumentoFinanceiro());
        financeiro.setIdCodigoContabil(layout.getIdPlanoConta());
        financeiro.setIdCarteiraGeradaUBoleto(layout.getIdCarteiraGeraBoleto());
        // An explicit representante id wins. Otherwise the representative code is resolved through
        // the model's entity lookup.
        financeiro.setIdRepresentante(!Util.longNullOuZero(layout.getIdrepresentante()) ? layout.getIdrepresentante()
                : getModel().getIdEntidade(layout.getCodigoRepresentante()));
        // as datas de entrada e registro sao as do arquivo (documentos antigos), nao as de um lancamento na tela
        financeiro.setVerificaDataEntrada(false);
        // A saldo copied from the layout is kept. Otherwise QUITADO starts at zero and any other
        // status at the full valor; for example, 150.00 ABERTO gives a saldo of 150.00.
        if (financeiro.getSaldo() == null) {
            financeiro.setSaldo(status == StatusFinanceiro.QUITADO ? BigDecimal.ZERO : layout.getValor());
        }

        // This line is reached only after every check has passed, so a rejected line never enters
        // the map.
        getModel().getFinanceiros().put(chave, financeiro);
    }
}
