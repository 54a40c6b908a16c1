package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaGrupoProduto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroNcm;
import br.telnerio.commons.domain.regranegocio.GrupoProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.modulo.produto.componentes.UnicoNcmTableComboBox;

import java.util.ArrayList;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Cadastro de um grupo da hierarquia de produtos: nome, NCM, situação
 * tributária do ICMS e comissão, passados aos produtos e grupos filhos.
 */
public class HierarquiaGrupoProdutoView extends HierarquiaView<HierarquiaGrupoProduto> {

    public static final long serialVersionUID = 1L;

    private UnicoNcmTableComboBox comboNcm;
    private UnicoEnumComboBox<CstICMS> comboCstIcms;
    private UnicoNumberField txtComissao;
    private PanelPautaGrupoProduto panelPautas;

    public HierarquiaGrupoProdutoView(HierarquiaRN hierarquiaRN) {
        super(XorStringDecoderA.decryptWithFixedKey(""), hierarquiaRN);
    }

    @Override
    public HierarquiaGrupoProduto getDummy() {
        return new HierarquiaGrupoProduto();
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel<>();
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtNome(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboNcm(), 30, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboCstIcms(), 50, true);
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getTxtComissao(), 10, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            panel.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelPautas(), true);
        }
        return panel;
    }

    private UnicoNcmTableComboBox getComboNcm() {
        if (comboNcm == null) {
            comboNcm = new UnicoNcmTableComboBox(TipoRegistroNcm.PRODUTO);
        }
        return comboNcm;
    }

    private UnicoEnumComboBox<CstICMS> getComboCstIcms() {
        if (comboCstIcms == null) {
            comboCstIcms = new UnicoEnumComboBox<CstICMS>(CstICMS.class, true, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboCstIcms;
    }

    /** Pautas do grupo no editor PanelPautaGrupoProduto, como FamiliaProdutoView faz com as da familia. */
    private PanelPautaGrupoProduto getPanelPautas() {
        if (panelPautas == null) {
            panelPautas = new PanelPautaGrupoProduto();
        }
        return panelPautas;
    }

    private UnicoNumberField getTxtComissao() {
        if (txtComissao == null) {
            txtComissao = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return txtComissao;
    }

    @Override
    public void setObjeto(HierarquiaGrupoProduto pai, HierarquiaGrupoProduto objeto) throws UnicoMensagemUsuarioException {
        super.setObjeto(pai, objeto);
        getTxtNome().setValor(getObjeto().getNome());
        getComboNcm().setValor(getObjeto().getIdNcm());
        getComboCstIcms().setValor(getObjeto().getCstICMS());
        getTxtComissao().setValor(getObjeto().getComissao());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            getPanelPautas().setDadosTabela(Util.longNullOuZero(getObjeto().getId()) ? new ArrayList<>()
                    : GrupoProdutoPautaPrecoRN.getInstance().buscarListaPorIdGrupoProduto(getObjeto().getId()));
        }
        setVisible(true);
    }

    @Override
    protected void gravar() throws UnicoMensagemUsuarioException {
        getObjeto().setNome(getTxtNome().getValorString());
        getObjeto().setIdNcm(getComboNcm().getValorLong());
        getObjeto().setCstICMS(getComboCstIcms().getValor());
        getObjeto().setComissao(getTxtComissao().getValor());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            getObjeto().setPautasPreco(getPanelPautas().getDadosTabela());
        }
        super.gravar();
    }
}
