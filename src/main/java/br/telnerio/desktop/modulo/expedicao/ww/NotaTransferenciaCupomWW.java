/*
 * Lists items available for expedition transfer in the session's branch and imports the selected
 * ones as coupons into a fiscal note. The constructor loads the grid for the current date with no
 * client, hides the standard include, alter, delete, view and audit buttons, builds the window and
 * adds a filter header plus a generate action. Filtering replaces the grid controller with a new
 * query built from the client and the date range, then refreshes. Generating loads each selected
 * item by id, runs the NotaFiscalRN import between ConnectionSql.inicioTransacao and commit,
 * informs the user and refreshes the table.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.ItemCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeTableComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class NotaTransferenciaCupomWW extends JanelaTrabalharCom {

    private UnicoEntidadeTableComboBox comboCliente;
    private UnicoDateField txtDataInicio;
    private UnicoDateField txtDataFim;
    private UnicoButton btnFiltrar;
    private UnicoButton btnGerarNotaFiscal;

    public NotaTransferenciaCupomWW() {
        super(null, XorStringDecoderA.decode(""));
        // The date is read once and used as both the start and the end, so the first grid covers a
        // single day. The date fields get their own DataHoraFactory.getData() value when they are
        // created.
        LocalDate data = DataHoraFactory.getData();
        getTablePanel().setGridControler(ItemCommonRN.getInstance()
                .getGridItensParaTransferenciaExpedicao(Contexto.getInstance().getSessao(),
                        null, Contexto.getInstance().getSessao().getIdFilial(), data, data));
        // Only filtering and note generation stay available, since the record buttons that would
        // open a child transaction are hidden.
        setBtnIncluirVisible(false);
        setBtnAlterarVisible(false);
        setBtnExcluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();
        setColunaDescricao("");
        addComponenteCabecalho(getPanelFiltro());
        addButtonAcao(getBtnGerarNotaFiscal());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // No child transaction window is supplied for this listing.
        return null;
    }

    private UnicoForm getPanelFiltro() {
        UnicoForm unicoForm = new UnicoForm();
        unicoForm.setMargem(0, 0, 0, 0);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), "", getComboCliente(), 50, false, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataInicio(), 12, false, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataFim(), 12, false, false);
        unicoForm.addFormComponente(XorStringDecoderA.decode(""),
                getBtnFiltrar(), 10, false);
        // Packed here because the form is built fresh on each call and added straight into the
        // header.
        unicoForm.pack();
        return unicoForm;
    }

    private UnicoEntidadeTableComboBox getComboCliente() {
        if (comboCliente == null) {
            comboCliente = new UnicoEntidadeTableComboBox(TipoEntidade.CLIENTE);
        }
        return comboCliente;
    }

    private UnicoDateField getTxtDataInicio() {
        if (txtDataInicio == null) {
            txtDataInicio = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataInicio.setValor(DataHoraFactory.getData());
        }
        return txtDataInicio;
    }

    private UnicoDateField getTxtDataFim() {
        if (txtDataFim == null) {
            txtDataFim = new UnicoDateField(XorStringDecoderA.decode(""));
            txtDataFim.setValor(DataHoraFactory.getData());
        }
        return txtDataFim;
    }

    private UnicoButton getBtnFiltrar() {
        if (btnFiltrar == null) {
            btnFiltrar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Each click rebuilds the query from the current field values rather than reusing the
            // controller set in the constructor.
            btnFiltrar.addActionListener((ActionEvent e) -> filtrar());
        }
        return btnFiltrar;
    }

    private void filtrar() {
        // Passes the selected client id, the session's branch and the start and end dates, then
        // atualizaTabela reloads the rows through the new controller.
        getTablePanel().setGridControler(ItemCommonRN.getInstance()
                .getGridItensParaTransferenciaExpedicao(Contexto.getInstance().getSessao(),
                        getComboCliente().getValorLong(), Contexto.getInstance().getSessao().getIdFilial(),
                        getTxtDataInicio().getLocalDate(), getTxtDataFim().getLocalDate()));
        atualizaTabela();
    }

    private UnicoButton getBtnGerarNotaFiscal() {
        if (btnGerarNotaFiscal == null) {
            btnGerarNotaFiscal = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            btnGerarNotaFiscal.addActionListener((e) -> gerarNotaFiscal());
        }
        return btnGerarNotaFiscal;
    }

    private void gerarNotaFiscal() {
        try {
            // Takes the ids from a named column of the selected rows. A null or empty selection
            // returns quietly, with no message and no transaction.
            List<Long> idSelecionados = getTablePanel().getIdsSelecionados(XorStringDecoderA.decode(""));
            if (Util.listNullOrEmpty(idSelecionados)) {
                return;
            }

            // Each id is fetched separately through ItemRN and cast to Item, so the import
            // receives full entities instead of ids.
            List itensSelecionados = idSelecionados.stream()
                    .map(id -> (Item) ItemRN.getInstance().buscarPorId(id)).collect(Collectors.toList());

            // The transaction starts only after all items are loaded, so a lookup failure never
            // opens one.
            ConnectionSql.inicioTransacao();
            NotaFiscalRN.getInstance().importarCuponsTransferenciaExpedicao(Contexto.getInstance().getSessao(),
                    itensSelecionados);
            // Commit, the confirmation message and the refresh all happen only if the import
            // returns normally. A UnicoMensagemUsuarioException skips all three and goes to
            // tratarErro.
            ConnectionSql.commit();
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
            atualizaTabela();
        } catch (UnicoMensagemUsuarioException e1) {
            UnicoTratamentoExcecao.tratarErro(e1);
        }

    }

}
