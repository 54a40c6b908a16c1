/*
 * Lays out the price list form in three sections built by initComponents from lazily created
 * components. The sections are the record's fields, a line with the empresa/filial chooser and an
 * add button, and a branch table with a remove button. The branch table's data source is the
 * record's working list of PautaPrecoFilial rows. adicionarFiliais appends a row for each picked
 * id not yet present, the remove button drops the selected row, and limpaForm swaps in an empty
 * list.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PautaPreco;
import br.telnerio.commons.domain.pojo.PautaPrecoFilial;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Cadastro da pauta de preço: código, nome, comissões, envio aos aplicativos e as filiais em que a pauta vale.
 */
public class PautaPrecoView extends UnicoFormPanel<PautaPreco> {

    public static final long serialVersionUID = 1L;

    private UnicoTextField editCodigo;
    private UnicoTextField editNome;
    private UnicoCheckBox checkInativo;
    private UnicoNumberField editComissao;
    private UnicoNumberField editComissaoAVista;
    private UnicoNumberField editComissaoAPrazo;
    private UnicoNumberField editComissaoQuitacao;
    private UnicoNumberField editPercentualPrecoBase;
    private UnicoCheckBox checkAtivarPdv;
    private UnicoCheckBox checkEnviaMobilePdv;
    private UnicoCheckBox checkEnviaMobileVendas;
    private UnicoCheckBox checkFlex;
    private UnicoEscolhaEmpresaFilial comboFilial;
    /**
     * One PautaPrecoFilial per branch; adicionarFiliais compares against its data source to avoid
     * repeating a branch.
     */
    private UnicoTable<PautaPrecoFilial> tableFilial;
    private UnicoButton btnAdicionarFilial;
    private UnicoButton btnRemoverFilial;

    public PautaPrecoView() {
        initComponents();
    }

    private void initComponents() {
        // The getter creates the code field here, before the layout is built, and the form below
        // reuses that instance.
        setComponenteSequenciador(getEditCodigo());
        setComponentDefault(getEditCodigo());

        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigo(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckInativo(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNome(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissao(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoAVista(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoAPrazo(), 12, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditComissaoQuitacao(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPercentualPrecoBase(), 12, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckAtivarPdv(), 25, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEnviaMobilePdv(), 25, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckEnviaMobileVendas(), 25, false);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getCheckFlex(), 20, true);
        add(XorStringDecoderA.decode(""), form, true);

        // Second section: the chooser and the add button share one line.
        UnicoForm formFilial = new UnicoForm("");
        formFilial.addFormComponente(XorStringDecoderA.decode(""), getComboFilial(), false);
        formFilial.addFormComponente(XorStringDecoderA.decode(""), getBtnAdicionarFilial(), 8, true);
        add(XorStringDecoderA.decode(""), formFilial, true);

        // The table sits in a button panel whose only button is remove; the preferred size
        // reserves 600 by 180 pixels for it.
        UnicoTableBotoesPanel panelTabela = new UnicoTableBotoesPanel();
        panelTabela.setTable(getTableFilial());
        panelTabela.addBotao(getBtnRemoverFilial());
        panelTabela.setPreferredSize(new Dimension(600, 180));
        add(XorStringDecoderA.decode(""), panelTabela, true);
    }

    private void adicionarFiliais() {
        // Walks the ids picked in the chooser and adds a row for each id the table lacks,
        // comparing by idFilial. With rows for 1 and 2 and a pick of 2 and 3, only 3 is added, and
        // existing rows are left as they are.
        for (Long idFilial : getComboFilial().getIdsFiliais()) {
            boolean existe = getTableFilial().getFonteDados().stream().anyMatch(f -> idFilial.equals(f.getIdFilial()));
            if (!existe) {
                // Code and name come from the system cache; when the cache has no branch for the
                // id, the row gets only the id and its code and name stay unset.
                Filial filial = CacheSistema.getInstance().getFilial(idFilial);
                PautaPrecoFilial pautaFilial = new PautaPrecoFilial();
                pautaFilial.setIdFilial(idFilial);
                if (filial != null) {
                    pautaFilial.setCodigoFilial(filial.getCodigo());
                    pautaFilial.setNomeFilial(filial.getNome());
                }
                getTableFilial().adicionar(pautaFilial);
            }
        }
    }

    public UnicoTable<PautaPrecoFilial> getTableFilial() {
        if (tableFilial == null) {
            List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
            // Two columns, 80 and 300 wide.
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
            tableFilial = new UnicoTable<>(colunas);
        }
        return tableFilial;
    }

    private UnicoButton getBtnAdicionarFilial() {
        if (btnAdicionarFilial == null) {
            btnAdicionarFilial = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            // Each click adds whatever is picked at that moment; nothing here clears the chooser
            // afterwards.
            btnAdicionarFilial.addActionListener(evento -> adicionarFiliais());
        }
        return btnAdicionarFilial;
    }

    private UnicoButton getBtnRemoverFilial() {
        if (btnRemoverFilial == null) {
            btnRemoverFilial = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnRemoverFilial.addActionListener(evento -> {
                // Nothing happens without a selected row. The row is removed from the data source
                // list directly, so fireTableDataChanged is needed for the view to drop it.
                PautaPrecoFilial selecionada = getTableFilial().getObjetoSelecionado();
                if (selecionada != null) {
                    getTableFilial().getFonteDados().remove(selecionada);
                    getTableFilial().fireTableDataChanged();
                }
            });
        }
        return btnRemoverFilial;
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (comboFilial == null) {
            // The chooser's flags are fixed here; adicionarFiliais relies only on its
            // getIdsFiliais.
            comboFilial = new UnicoEscolhaEmpresaFilial(false, false, true);
        }
        return comboFilial;
    }

    public UnicoTextField getEditCodigo() {
        if (editCodigo == null) {
            editCodigo = new UnicoTextField(XorStringDecoderA.decode(""));
            // Code and name are the only required fields. The commission, percentage and flag
            // fields accept empty input as far as this class goes.
            editCodigo.setObrigatorio(true);
        }
        return editCodigo;
    }

    public UnicoTextField getEditNome() {
        if (editNome == null) {
            editNome = new UnicoTextField(XorStringDecoderA.decode(""));
            editNome.setObrigatorio(true);
        }
        return editNome;
    }

    public UnicoCheckBox getCheckInativo() {
        if (checkInativo == null) {
            checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkInativo;
    }

    public UnicoNumberField getEditComissao() {
        if (editComissao == null) {
            // The commission fields share the same setup: no decimals, limits or validators are
            // set on them in this class, and none depends on another.
            editComissao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editComissao;
    }

    public UnicoNumberField getEditComissaoAVista() {
        if (editComissaoAVista == null) {
            editComissaoAVista = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editComissaoAVista;
    }

    public UnicoNumberField getEditComissaoAPrazo() {
        if (editComissaoAPrazo == null) {
            editComissaoAPrazo = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editComissaoAPrazo;
    }

    public UnicoNumberField getEditComissaoQuitacao() {
        if (editComissaoQuitacao == null) {
            editComissaoQuitacao = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editComissaoQuitacao;
    }

    public UnicoNumberField getEditPercentualPrecoBase() {
        if (editPercentualPrecoBase == null) {
            // The base price percentage is set up like the commission fields, with nothing tying
            // it to them here.
            editPercentualPrecoBase = new UnicoNumberField("", XorStringDecoderA.decode(""));
        }
        return editPercentualPrecoBase;
    }

    public UnicoCheckBox getCheckAtivarPdv() {
        if (checkAtivarPdv == null) {
            // The PDV, mobile and flex checks are independent; none enables, hides or clears
            // another in this class.
            checkAtivarPdv = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkAtivarPdv;
    }

    public UnicoCheckBox getCheckEnviaMobilePdv() {
        if (checkEnviaMobilePdv == null) {
            checkEnviaMobilePdv = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkEnviaMobilePdv;
    }

    public UnicoCheckBox getCheckEnviaMobileVendas() {
        if (checkEnviaMobileVendas == null) {
            checkEnviaMobileVendas = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkEnviaMobileVendas;
    }

    public UnicoCheckBox getCheckFlex() {
        if (checkFlex == null) {
            checkFlex = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkFlex;
    }

    @Override
    public void limpaForm() {
        // After the parent's clearing, the branch table gets a new empty list and a refresh.
        // Without this, a new record would show the previous record's branches.
        super.limpaForm();
        getTableFilial().setFonteDados(new ArrayList<>());
        getTableFilial().fireTableDataChanged();
    }
}
