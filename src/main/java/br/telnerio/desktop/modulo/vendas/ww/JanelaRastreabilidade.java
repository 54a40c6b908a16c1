/*
 * Lists RastreabilidadeDocumento rows in a dialog table and opens the selected row's document in
 * its own transaction window. Selecting a row enables OK only when that row's type reports a
 * transaction. acaoOk then picks a JanelaTransacao subclass from the row's pojo through a chain of
 * instanceof checks, binds it to the pojo id and hands it to TrabalharComFrame.
 * getColunasTableModel builds five columns, or six when isOrigemFinanceiro is set, and the amount
 * column shows only positive values.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.RastreabilidadeDocumento;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompra;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.compras.RequisicaoCompra;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.desmontagem.Desmontagem;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusCarga;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.vendas.Carga;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.compras.ww.CotacaoCompraTransacao;
import br.telnerio.desktop.modulo.compras.ww.PedidoCompraTransacao;
import br.telnerio.desktop.modulo.compras.ww.RequisicaoCompraTransacao;
import br.telnerio.desktop.modulo.conhecimento.ww.ConhecimentoTransporteTransacao;
import br.telnerio.desktop.modulo.desmontagem.DesmontagemTransacao;
import br.telnerio.desktop.modulo.devolucao.ww.DevolucaoTransacao;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.OrcamentoFaturamentoTransacao;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.PedidoTransacao;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.VendaNfceTransacao;
import br.telnerio.desktop.modulo.expedicao.ww.CargaTransacao;
import br.telnerio.desktop.modulo.gnre.ww.GeracaoGnreTransacao;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoNfceTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoSatTransacao;
import br.telnerio.desktop.modulo.pdv.ww.OperacaoTransacao;
import br.telnerio.desktop.modulo.pdv.ww.fechamento.FechamentoPdvTransacao;
import br.telnerio.desktop.modulo.producao.ww.ProducaoViewFactory;
import br.telnerio.desktop.modulo.pvdav.ww.DavTransacao;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import unnamed.XorStringDecoderA;

public class JanelaRastreabilidade extends UnicoDialog {
    /**
     * Created lazily by getTable; every access in this class goes through getTable, so the field
     * can be null until the first such call.
     */
    private UnicoTable<RastreabilidadeDocumento> table;
    /**
     * Read by getColunasTableModel to add one extra column. It stays false when the
     * single-argument constructor is used.
     */
    private boolean isOrigemFinanceiro;

    /**
     * Uses the default five-column layout because isOrigemFinanceiro keeps its default false.
     */
    public JanelaRastreabilidade(List<RastreabilidadeDocumento> rastreabilidades) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        // The given list becomes the row source; the selection listener and acaoOk index it with
        // the selected row number.
        getTable().setFonteDados(rastreabilidades);
        // Notifies the table model so the newly set rows are drawn.
        getTable().fireTableDataChanged();
    }

    public JanelaRastreabilidade(List<RastreabilidadeDocumento> rastreabilidades, boolean isOrigemFinanceiro) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.isOrigemFinanceiro = isOrigemFinanceiro;
        // getColunasTableModel reads isOrigemFinanceiro, which is only assigned after super
        // returns. Rebuilding the columns here makes the extra column appear whether or not the
        // table had already been created with the flag still false.
        getTable().reconfigurarTable(getColunasTableModel());
        getTable().setFonteDados(rastreabilidades);
        getTable().fireTableDataChanged();
    }

    @Override
    protected JPanel criarContentPanel() {

        // Places the lazily built table in a scroll pane with a 5-pixel margin on every side.
        final UnicoPanel panel = new UnicoPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(new JScrollPane(getTable()));

        getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
        // OK starts disabled; only the selection listener in getTable can enable it.
        getBotaoOk().setEnabled(false);

        getBotaoCancelar().setText(XorStringDecoderA.decryptWithFixedKey(""));

        return panel;
    }

    /**
     * @return A table
     */
    public UnicoTable<RastreabilidadeDocumento> getTable() {
        // Builds the table on first use, so the constructors and criarContentPanel all share the
        // same instance.
        if (table == null) {
            final List<UnicoTableModelTwoColuna> colunas = getColunasTableModel();
            table = new UnicoTable<RastreabilidadeDocumento>(colunas);
            // Preferred visible area of 750 by 200 pixels; the scroll pane handles larger lists.
            table.setPreferredScrollableViewportSize(new Dimension(750, 200));
            table.getSelectionModel().addListSelectionListener(e -> {
                // A cleared selection reports -1; in that case the OK button keeps whatever state
                // it had.
                if (getTable().getSelectedRow() > -1) {
                    // Enables OK only for rows whose tipo says a transaction window exists,
                    // matching what buscarTransacaoParaVisualizar can open.
                    getBotaoOk()
                            .setEnabled(getTable().getFonteDados().get(getTable().getSelectedRow())
                                    .getTipo().isPossuiTransacao());
                }

            });
        }
        return table;
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        // Returns without calling super.acaoOk when no row is selected, so pressing OK then has no
        // effect.
        if (getTable().getSelectedRow() < 0) {
            return;
        }
        // super.acaoOk runs outside the try block, so its exception propagates to the caller
        // instead of going to tratarErro.
        super.acaoOk();
        try {
            final RastreabilidadeDocumento rastreabilidadeDoc = getTable().getFonteDados()
                    .get(getTable().getSelectedRow());
            // Null means the pojo matched none of the known document types; nothing is opened.
            final JanelaTransacao transacao = buscarTransacaoParaVisualizar(rastreabilidadeDoc);
            if (transacao == null) {
                return;
            }

            // The mode is set before the form panel is shown and the transaction displayed, so
            // both steps see it.
            transacao.setModo(4);
            transacao.getFormPanel().eventoMostraFormPanel(transacao);
            transacao.eventoExibirTransacao();
            // The complement is read here and written back after setIdBinding. This keeps the
            // title suffix from buscarTransacaoParaVisualizar even if binding the id changes it.
            final String complemento = transacao.getComplementoTitulo();
            transacao.setIdBinding(rastreabilidadeDoc.getPojo().getId());
            transacao.setComplementoTitulo(complemento);
            // Hands the ready window to the main frame's document area.
            TrabalharComFrame.addDocument(transacao);

        } catch (final UnicoMensagemUsuarioException e) {
            // Failures while building, showing or binding the window are reported through
            // tratarErro and are not rethrown.
            UnicoTratamentoExcecao.tratarErro(e);
        }

    }

    /**
     * Maps the row's pojo to a transaction window through an ordered instanceof chain. The first
     * matching branch wins, so a pojo that is an instance of several listed types gets the window
     * of the earliest one. Most branches set the title complement from the pojo's codigo; an
     * unmatched type returns null.
     */
    private JanelaTransacao buscarTransacaoParaVisualizar(final RastreabilidadeDocumento rastreabilidadeDoc)
            throws UnicoMensagemUsuarioException {
        JanelaTransacao transacao = null;
        if (rastreabilidadeDoc.getPojo() instanceof NotaFiscal) {
            final NotaFiscal nf = (NotaFiscal) rastreabilidadeDoc.getPojo();
            // A NotaFiscal of type CONHECIMENTO_TRANSPORTE opens the conhecimento-module window
            // with no title complement. Every other nota type opens NotaFiscalTransacao2.
            if (nf.getTipoDocumento().equals(TipoNotaFiscal.CONHECIMENTO_TRANSPORTE)) {
                transacao = new ConhecimentoTransporteTransacao(null,
                        XorStringDecoderA.decryptWithFixedKey(""), null);
            } else {
                // Passes the row type description as the title, plus the document type, transfer
                // flag, MEI check and financial transaction id taken from the nota.
                transacao = new NotaFiscalTransacao2(null, rastreabilidadeDoc.getTipo().getDescricao(),
                        nf.getTipoDocumento(), nf.isTransferencia(), NotaFiscalRN.getInstance().isNotaMei(nf),
                        nf.getIdTransacaoFinanceira());
                transacao.setComplementoTitulo(nf.getNumeroNotaFiscal());

            }
        } else if (rastreabilidadeDoc.getPojo() instanceof Devolucao) {
            final Devolucao devolucao = (Devolucao) rastreabilidadeDoc.getPojo();
            transacao = new DevolucaoTransacao(null,
                    rastreabilidadeDoc.getTipo().getDescricao(), false);
            transacao.setComplementoTitulo(devolucao.getCodigo().toString());

        } else if (rastreabilidadeDoc.getPojo() instanceof Gnre) {
            final Gnre gnre = (Gnre) rastreabilidadeDoc.getPojo();
            transacao = new GeracaoGnreTransacao(null,
                    XorStringDecoderA.decryptWithFixedKey(""));
            // The complement is a value looked up from EstadoRN by the GNRE's state id and cast to
            // String.
            transacao.setComplementoTitulo((String) EstadoRN.getInstance().buscarValorPorID(gnre.getIdEstado(),
                    XorStringDecoderA.decryptWithFixedKey("")));

        } else if (rastreabilidadeDoc.getPojo() instanceof Dav) {
            final Dav dav = (Dav) rastreabilidadeDoc.getPojo();
            transacao = new DavTransacao(null, rastreabilidadeDoc.getTipo().getDescricao(),
                    dav.getTipodocumento(), false, null, null);
            transacao.setComplementoTitulo(dav.getCodigo().toString());

        } else if (rastreabilidadeDoc.getPojo() instanceof OrdemServico) {
            final OrdemServico os = (OrdemServico) rastreabilidadeDoc.getPojo();
            transacao = new OrdemServicoTransacao(null,
                    rastreabilidadeDoc.getTipo().getDescricao());
            transacao.setComplementoTitulo(os.getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof PedidoCompra) {
            final PedidoCompra pc = (PedidoCompra) rastreabilidadeDoc.getPojo();
            transacao = new PedidoCompraTransacao(null, rastreabilidadeDoc.getTipo().getDescricao());
            transacao.setComplementoTitulo(pc.getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof Pedido) {
            final Pedido pedido = (Pedido) rastreabilidadeDoc.getPojo();
            transacao = new PedidoTransacao(null,
                    rastreabilidadeDoc.getTipo().getDescricao(), pedido.getIdTransacaoFinanceira(), false, null);
            transacao.setComplementoTitulo(pedido.getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof OrcamentoFaturamento) {
            final OrcamentoFaturamento orcamentoFaturamento = (OrcamentoFaturamento) rastreabilidadeDoc.getPojo();
            transacao = new OrcamentoFaturamentoTransacao(null,
                    rastreabilidadeDoc.getTipo().getDescricao());
            transacao.setComplementoTitulo(orcamentoFaturamento.getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof CotacaoCompra) {
            transacao = new CotacaoCompraTransacao(null,
                    ((CotacaoCompra) rastreabilidadeDoc.getPojo()).getDescricao());
            transacao.setComplementoTitulo(rastreabilidadeDoc.getPojo().getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof RequisicaoCompra) {
            transacao = new RequisicaoCompraTransacao(null,
                    XorStringDecoderA.decryptWithFixedKey(""));
            transacao.setComplementoTitulo(rastreabilidadeDoc.getPojo().getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof Operacao) {
            final Operacao fatura = (Operacao) rastreabilidadeDoc.getPojo();

            // Chooses by the fiscal model id. An NFC-e or a SAT cupom uses getNumeroNfce as its
            // complement, and any other model falls back to the ECF window titled by COO. For
            // example, a model equal to CUPOM_FISCAL_SAT's id opens OperacaoSatTransacao.
            if (fatura.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
                transacao = new OperacaoNfceTransacao(null,
                        XorStringDecoderA.decryptWithFixedKey(""));
                transacao.setComplementoTitulo(fatura.getNumeroNfce());
            } else if (fatura.getModeloNfce().equals(ModeloNotaFiscal.CUPOM_FISCAL_SAT.getId())) {
                transacao = new OperacaoSatTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
                transacao.setComplementoTitulo(fatura.getNumeroNfce());
            } else {
                transacao = new OperacaoTransacao(null, XorStringDecoderA.decryptWithFixedKey(""));
                transacao.setComplementoTitulo(fatura.getCoo().toString());
            }
        } else if (rastreabilidadeDoc.getPojo() instanceof ConhecimentoTransporte) {
            final ConhecimentoTransporte conhecimentoTransporte = (ConhecimentoTransporte) rastreabilidadeDoc.getPojo();
            // Fully qualified because the imported ConhecimentoTransporteTransacao is the
            // conhecimento-module class, while this branch needs the cte-module one.
            transacao = new br.telnerio.desktop.modulo.cte.ww.ConhecimentoTransporteTransacao(
                    null, XorStringDecoderA.decryptWithFixedKey(""), conhecimentoTransporte.getTipoCte(),
                    null);
            transacao.setComplementoTitulo(conhecimentoTransporte.getNumeroConhecimento());
        } else if (rastreabilidadeDoc.getPojo() instanceof VendaNfce) {
            final VendaNfce vendaNfce = (VendaNfce) rastreabilidadeDoc.getPojo();
            transacao = new VendaNfceTransacao(null,
                    rastreabilidadeDoc.getTipo().getDescricao());
            transacao.setComplementoTitulo(vendaNfce.getCodigo().toString());
        } else if (rastreabilidadeDoc.getPojo() instanceof Desmontagem) {
            final Desmontagem desmontagem = (Desmontagem) rastreabilidadeDoc.getPojo();
            transacao = new DesmontagemTransacao(null,
                    XorStringDecoderA.decryptWithFixedKey(""), desmontagem);
            transacao.setComplementoTitulo(desmontagem.getCodigo());
        } else if (rastreabilidadeDoc.getPojo() instanceof Carga) {
            final Carga carga = (Carga) rastreabilidadeDoc.getPojo();
            transacao = new CargaTransacao(null,
                    XorStringDecoderA.decryptWithFixedKey(""), false, StatusCarga.BAIXADA.equals(carga.getStatus()),
                    null);
            transacao.setComplementoTitulo(carga.getCodigo());
        } else if (rastreabilidadeDoc.getPojo() instanceof RegistroProducao) {
            // ProducaoViewFactory chooses the window. The complement comes from the row's
            // getCodigoDocumento instead of the pojo.
            transacao = ProducaoViewFactory.getRegistroProducaoTransacao(null,
                    (RegistroProducao) rastreabilidadeDoc.getPojo());
            transacao.setComplementoTitulo(rastreabilidadeDoc.getCodigoDocumento());
        } else if (rastreabilidadeDoc.getPojo() instanceof FechamentoPdv) {
            transacao = new FechamentoPdvTransacao(null,
                    XorStringDecoderA.decryptWithFixedKey(""));
            transacao.setComplementoTitulo(rastreabilidadeDoc.getCodigoDocumento());

        }
        return transacao;
    }

    /**
     * @return uma lista com todos os campos da tabela
     */
    public List<UnicoTableModelTwoColuna> getColunasTableModel() {
        // Starts with capacity 2 but ends with five columns, or six when isOrigemFinanceiro is
        // set.
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>(2);
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 50));
        // Uses a date renderer for this column.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 10, new DateCellRenderer()));
        // Uses the renderer from bigDecimalCellRenderer, which blanks values that are not
        // positive.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 10, bigDecimalCellRenderer()));

        // Added before the last column, so with the flag set it becomes the fifth of six.
        if (isOrigemFinanceiro) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), 80));
        }

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), 200));

        return colunas;
    }

    /**
     * Wraps BigDecimalCellRenderer to add inner padding and to show only positive amounts.
     */
    private BigDecimalCellRenderer bigDecimalCellRenderer() {
        return new BigDecimalCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(final JTable table, final Object value,
                    final boolean isSelected, final boolean hasFocus, final int row, final int column) {
                super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Adds 1-pixel vertical and 4-pixel horizontal padding inside the border that
                // super just set.
                setBorder(new CompoundBorder(new EmptyBorder(new Insets(1, 4, 1, 4)), getBorder()));
                String valor = "";
                // Null, zero, negative or non-BigDecimal values stay blank. For example, 12.5 is
                // formatted with the two-decimal price mask, while 0 and -3 render as empty text.
                if (value != null && value instanceof BigDecimal && BigDecimal.ZERO.compareTo((BigDecimal) value) < 0) {
                    valor = getFormat(Util.getMascaraPreco(2)).format(value);
                }
                // Replaces the text super set, so only the filtered value is shown.
                setValue(valor);
                return this;
            }
        };
    }

}
