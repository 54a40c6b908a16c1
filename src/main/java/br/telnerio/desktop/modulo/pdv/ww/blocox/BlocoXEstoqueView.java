/*
 * Lists the branch's stock submissions from its stock obligation start date up to today. Panels
 * and the search button are active only for obligated branches. pesquisar queries EnvioBlocoXRN
 * and swaps the result into the table.
 */
package br.telnerio.desktop.modulo.pdv.ww.blocox;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.pafecf.EnvioBlocoX;
import br.telnerio.commons.modulo.pdv.blocox.CredenciamentoBlocoX;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioBlocoXRN;
import br.telnerio.desktop.UnicoForm;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderA;

public class BlocoXEstoqueView extends BlocoXView {

    @Override
    protected void initComponents() {
        super.initComponents();
        // Panels are enabled from the same obligation check the transaction uses, and the label
        // shows the branch's obligation start date.
        habilitaPaineis(CredenciamentoBlocoX.isDataObrigacaoEstoque(Contexto.getInstance().getFilial()));
        setTextoLabelInformacaoObrigacao(CredenciamentoBlocoX.getDataObrigacaoEstoque(Contexto.getInstance().getFilial()));
    }

    @Override
    public UnicoForm getFormGeral() {
        UnicoForm form = new UnicoForm();
        this.validaInformacoes();
        // The search button is disabled, not removed, when the branch is not obligated or the
        // certificate carries an error code.
        if (!CredenciamentoBlocoX.isDataObrigacaoEstoque(Contexto.getInstance().getFilial()) ||
                getInfoCertificadoBlocoX().getCodigoErro() != null)
            getBotaoPesquisar().setEnabled(false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBotaoPesquisar()
                , 20, true);
        return form;
    }

    @Override
    public void pesquisar() {
        /*Data de Início Obrigacao Estoque*/
        LocalDate inicioObrigacaoSpedAtual = CredenciamentoBlocoX.getDataObrigacaoEstoque(Contexto.getInstance().getFilial());
        /*Data final da consulta de envio*/
        LocalDate dataFinal = DataHoraFactory.getData();
        Sessao sessao = Contexto.getInstance().getSessao();
        List<EnvioBlocoX> enviosBlocoX = EnvioBlocoXRN.getInstance().consultarEstoque(sessao, inicioObrigacaoSpedAtual, dataFinal, false);
        // The whole row list is replaced on each search, and the table repaints only once
        // fireTableDataChanged is called.
        getTableEnvios().getModelo().setFonteDados(enviosBlocoX);
        getTableEnvios().fireTableDataChanged();
    }
}
