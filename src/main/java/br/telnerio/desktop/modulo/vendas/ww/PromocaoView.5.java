package br.telnerio.desktop.modulo.vendas.ww;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.contabil.MesContabil;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoBrinde;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBoxPautaPreco;
import br.telnerio.desktop.UnicoComissaoComponente;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class PromocaoView extends UnicoFormPanel<Promocao> {

    private ModoCalculoPreco modoCalculoPreco;
    private final boolean visualizarCustoAquisicao;

    private UnicoCheckBox chkInativo;
    private UnicoCheckBox chkClienteFidelidade;
    private UnicoCheckBox chkNaoPermitirDesconto;
    private UnicoComboBoxPautaPreco comboTabelaPreco;
    private UnicoDateField txtDataFinal;
    private UnicoDateField txtDataInicial;
    private UnicoEnumComboBox<TipoPromocao> comboTipoPromocao;
    private UnicoEnumComboBox<MesContabil> comboMesPular;
    private UnicoFilialComboBox comboFiliais;
    private UnicoComissaoComponente editComissao;
    private UnicoTextField txtCodigo;
    private UnicoTextField txtNome;
    private UnicoEnumComboBox<TipoBrinde> comboTipoBrinde;

    private UnicoNumberField txtFamiliaValor;

    private List<UnicoTableModelTwoColuna> getColunasPromocaoProduto() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 65));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                new BigDecimalCellRenderer(10, 2)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                new BigDecimalCellRenderer(10, 2)));
        if (isGestaoCustoPreco()) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));

            ModoCalculoPreco modoCalculoPrecos = this.getModoCalculoPreco();
            if (ModoCalculoPreco.MARKDOWN.equals(modoCalculoPrecos)) {
                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(2, 2)));
            } else if (ModoCalculoPreco.MARKUP.equals(modoCalculoPrecos)) {
                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(2, 2)));
            } else if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(modoCalculoPrecos)) {
                if (visualizarCustoAquisicao) {
                    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), 110,
                            new BigDecimalCellRenderer(10, 2), null));
                }

                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));

                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));

                list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        this.isPrecificarPorLucroBruto() ? XorStringDecoderA.decode("")
                        : XorStringDecoderA.decode(""), 100,
                        new BigDecimalCellRenderer(2, 2), null));
            }
        }

        list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""),
                        new BigDecimalCellRenderer(10, 2)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_COMPRE_N_PAGUE_X)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoFilial() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")));
        return list;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoHierarquia() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoFornecedor() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                "", 65));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        "", 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(10, 2)));
        return list;
    }

    private List<UnicoTableModelTwoColuna> getColunasPromocaoFamilia() {
        List<UnicoTableModelTwoColuna> list = new ArrayList<>();
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), 250));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode(""), new BigDecimalCellRenderer(15, 6)));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_QUOTA)) {
            list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    new BigDecimalCellRenderer(10, 2)));
        }
        return list;
    }

    public UnicoComissaoComponente getEditComissao() {
        if (this.editComissao == null) {
            this.editComissao = new UnicoComissaoComponente();
        }
        return this.editComissao;
    }

    UnicoComboBoxPautaPreco getComboTabelaPreco() {
        if (this.comboTabelaPreco == null) {
            this.comboTabelaPreco =  new UnicoComboBoxPautaPreco(true){
                
                @Override
                public java.lang.Long getValor() {
                    Long valor = super.getValor();
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)
                            && valor == null) {
                        valor = -1L;
                    }
                    return valor;
                }
            };
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                this.comboTabelaPreco.setRetornarZeroSeNenhumSelecionado(false);
            }
        }

        return this.comboTabelaPreco;
    }

    public UnicoDateField getTxtDataFinal() {
        if (this.txtDataFinal == null) {
            this.txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
            this.txtDataFinal.setObrigatorio(true);
            this.txtDataFinal.addValidador((campo, outroCampo) -> {
                LocalDate dtInicial;
                LocalDate dtFinal;
                if (((dtInicial = this.getTxtDataInicial().getLocalDate()) != null)
                        && ((dtFinal = this.txtDataFinal.getLocalDate()) != null)
                        && (dtInicial.compareTo(dtFinal) > 0)) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""));
                }
            });
        }
        return this.txtDataFinal;
    }

    UnicoDateField getTxtDataInicial() {
        if (this.txtDataInicial == null) {
            this.txtDataInicial = new UnicoDateField(XorStringDecoderA.decode(""));
            this.txtDataInicial.setObrigatorio(true);
        }
        return this.txtDataInicial;
    }

    public UnicoTextField getTxtNome() {
        if (this.txtNome == null) {
            this.txtNome = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return this.txtNome;
    }

    public UnicoCheckBox getChkInativo() {
        if (this.chkInativo == null) {
            this.chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkInativo;
    }

    private UnicoCheckBox getChkClienteFidelidade() {
        if (this.chkClienteFidelidade == null) {
            this.chkClienteFidelidade = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return this.chkClienteFidelidade;
    }

    public UnicoTextField getTxtCodigo() {
        if (this.txtCodigo == null) {
            this.txtCodigo = new UnicoTextField("");
            this.txtCodigo.setObrigatorio(true);
            this.setComponenteSequenciador(this.txtCodigo);
            this.setComponentDefault(this.txtCodigo);
        }
        return this.txtCodigo;
    }

    UnicoFilialComboBox getComboFiliais() {
        if (this.comboFiliais == null) {
            this.comboFiliais = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null,
                    true);
        }
        return this.comboFiliais;
    }

    UnicoEnumComboBox<TipoPromocao> getComboTipoPromocao() {
        if (this.comboTipoPromocao == null) {
            this.comboTipoPromocao = new UnicoEnumComboBox<>(
                    TipoPromocao.class, XorStringDecoderA.decode(""));
            this.comboTipoPromocao.setValorDefault(TipoPromocao.VALOR);
            this.comboTipoPromocao.addItemListener(evento -> {
                if ((this.getTransacao().getModo() == 0)
                        || (this.getTransacao().getModo() == 1)) {
                    TipoPromocao valor = comboTipoPromocao
                            .getValor();
                    this.getComboMesPular().setEnabled(
                            TipoPromocao.PRAZO.equals(valor));
                    this.getComboTabelaPreco().setEnabled(
                            TipoPromocao.VALOR.equals(valor));

                    this.getEditComissao().setEnabled(
                            TipoPromocao.VALOR.equals(valor));

                    if (TipoPromocao.VALOR.equals(valor)) {
                        this.getChkAplicaPromocaoPrazo().setEnabled(true);
                        this.comboTabelaPreco.grabFocus();
                    } else {
                        this.getChkAplicaPromocaoPrazo().setEnabled(false);
                        this.getChkAplicaPromocaoPrazo().setSelected(false);
                        this.getComboMesPular().grabFocus();
                    }
                }
            });
        }
        return this.comboTipoPromocao;
    }

    private UnicoEnumComboBox<MesContabil> getComboMesPular() {
        if (this.comboMesPular == null) {
            this.comboMesPular = new UnicoEnumComboBox<>(MesContabil.class,
                    true, XorStringDecoderA.decode(""));
            this.comboMesPular.setEnabled(false);
        }
        return this.comboMesPular;
    }

    UnicoCheckBox getChkNaoPermitirDesconto() {
        if (this.chkNaoPermitirDesconto == null) {
            this.chkNaoPermitirDesconto = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        return this.chkNaoPermitirDesconto;
    }

    private UnicoEnumComboBox<TipoBrinde> getComboTipoBrinde() {
        if (this.comboTipoBrinde == null) {
            this.comboTipoBrinde = new UnicoEnumComboBox<>(
                    TipoBrinde.class, XorStringDecoderA.decode(""));
            this.comboTipoBrinde.addItemListener(evento -> this.atualizaCompenteValor());
        }
        return this.comboTipoBrinde;
    }

    private void atualizaCompenteValor() {
        if (this.getComboTipoBrinde().getSelectedItem() != null) {
            if (((TipoBrinde)this.getComboTipoBrinde().getSelectedItem()).getDescricao().equals(TipoBrinde.VALOR_TOTAL_COMPRA.getDescricao())) {
                this.getTxtValor().setEnabled(this.getTransacao().getModo() != 4);
                this.getTxtValor().setObrigatorio(true);
            } else {
                this.getTxtValor().setEnabled(false);
                this.getTxtValor().setObrigatorio(false);
                this.getTxtValor().setValor(BigDecimal.ZERO);
            }

            this.getTxtValorMinimo().setVisible(this.habilitaValorMinimo());
            this.getTxtQuantidade().setVisible(this.habilitaQuantidade());

            if (this.getCadastroPromocaoProduto() != null) {
                this.getCadastroPromocaoProduto().getFormCampos().repack();
            }

        }
    }

    private UnicoNumberField getTxtFamiliaValor() {
        if (this.txtFamiliaValor == null) {
            this.txtFamiliaValor = new UnicoNumberField(15, 6, XorStringDecoderA.decode(""));
            this.txtFamiliaValor.addKeyListener(this.habilitaCamposFamilia());
        }

        return this.txtFamiliaValor;
    }
}
