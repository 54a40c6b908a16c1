/*
 * Shows a list of recurring payments in an editable date table inside a dialog. It checks each
 * date edit against the FinanceiroDadoRN rules and checks every row again on save. Whether
 * MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO is active sets the dialog width, whether an extra
 * entrada column exists, and so which field each column index means. With the feature: 1 entrada,
 * 2 emissao, 3 vencimento, 4 dataReferencia. Without it: 1 emissao, 2 vencimento, 3
 * dataReferencia. Every cell edit goes through setValueAt, which validates or reverts the value,
 * spreads a new reference date to later rows, then stores the value.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PagamentoRecorrente;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.util.UnicoDateCellEditor;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaPromptDetalhesRecorrencia extends UnicoDialog {
    private UnicoTable<PagamentoRecorrente> table;

    public JanelaPromptDetalhesRecorrencia(final List<PagamentoRecorrente> recorrencias) {
        super(XorStringDecoderA.decode(""));
        // The 100-pixel difference matches the width of the extra entrada column that getColunas
        // adds when the feature is active; the panel width in criarContentPanel follows the same
        // rule.
        setBounds(0, 0, FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO) ? 650 : 550, 320);
        setLocationRelativeTo(null);

        carregar(recorrencias);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel formPanel = new UnicoFormPanel();
        UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
        tableBotoesPanel.setTitulo(XorStringDecoderA.decode(""));
        tableBotoesPanel.setTable(getTable());
        tableBotoesPanel.setPreferredSize(new Dimension(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO) ? 650 : 550, 260));
        formPanel.add(XorStringDecoderA.decode(""), tableBotoesPanel, true);

        return formPanel;
    }

    @SuppressWarnings("serial")
	public UnicoTable<PagamentoRecorrente> getTable() {
        // Built once on first use; criarContentPanel, carregar, the edit hook and gravarObjeto all
        // reach the table through this getter, so they share one instance whichever runs first.
        if (table == null) {
            table = new UnicoTable<PagamentoRecorrente>(getColunas()) {
                @Override
                public void setValueAt(Object value, final int rowIndex, final int columnIndex) {
                    PagamentoRecorrente recorrencia = getTable().getFonteDados().get(rowIndex);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
                        value = validaValoresColunaComDataEntrada(value, columnIndex, recorrencia);
                        if (value != null) {
                            // Called for any non-null value, but it only changes later rows when
                            // the edited column is the reference column.
                            atualizaDatasColunaReferencia(rowIndex, columnIndex, (LocalDate) value, true);
                        }
                    } else {
                        value = validaValoresColunaSemDataEntrada(value, columnIndex, recorrencia);
                        if (value != null) {
                            atualizaDatasColunaReferencia(rowIndex, columnIndex, (LocalDate) value, false);
                        }
                    }
                    // Stores the edited row's own value; rows below were already updated and
                    // repainted by atualizaDatasColunaReferencia.
                    super.setValueAt(value, rowIndex, columnIndex);
                }

            };

        }
        return table;
    }

    // Ao alterar a data de referência de uma linha, as linhas seguintes recebem essa data somada de um mês por linha
    final void atualizaDatasColunaReferencia(int rowIndex, int columnIndex, LocalDate value, boolean ativa) {
    	// auxIndex is the position in the list and auxRefIndex counts rows past the edited one.
    	// Example with four rows and row 1 set to reference date R: row 2 gets R plus one month,
    	// row 3 gets R plus two, and rows 0 and 1 are not touched here. plusMonths clamps to the
    	// month's last valid day, so day 31 becomes 30 or less in shorter months.
    	int auxIndex = 0;
        int auxRefIndex = 0;
        for (PagamentoRecorrente pagamentoRec : getTable().getFonteDados()) {
        	if (auxIndex > rowIndex) {
        		auxRefIndex++;
        		// Column 4 is the reference column when the entrada column is present, column 3
        		// when it is not; edits to other columns change no rows.
        		if ((ativa && columnIndex == 4) || (ativa == false && columnIndex == 3)) {
                    LocalDate vencimento = value.plusMonths(auxRefIndex);
                    pagamentoRec.setDataReferencia(vencimento);
                }
        	}
        	auxIndex++;	
        }
        // Repaints the whole table even when no date was changed.
        table.fireTableDataChanged();
    }

	/**
	 * Returns the value to store: the edited date if it passes the rules, otherwise the row's
	 * current value for that column, with the error shown to the user through
	 * UnicoTratamentoExcecao.
	 */
	final Object validaValoresColunaComDataEntrada(Object value, final int columnIndex, PagamentoRecorrente pagamentoRecorrente) {
	    try {
	        if (value == null) {
	            // A null edit falls back to the row's current value, so clearing a cell keeps its
	            // date; column 0 has no fallback and stays null.
	            if (columnIndex == 1) {
	                value = pagamentoRecorrente.getEntrada();
	            } else if (columnIndex == 2) {
	                value = pagamentoRecorrente.getEmissao();
	            } else if (columnIndex == 3) {
	                value = pagamentoRecorrente.getVencimento();
	            } else if (columnIndex == 4) {
	                value = pagamentoRecorrente.getDataReferencia();
	            }
	        } else {
	            if (columnIndex == 1 || columnIndex == 2) {
	                // Entrada and emissao are checked as a pair: the edited one takes the new
	                // value and the other keeps the row's current one.
	                LocalDate newEntrada = columnIndex == 1 ? (LocalDate) value : pagamentoRecorrente.getEntrada();
	                LocalDate newEmissao = columnIndex == 2 ? (LocalDate) value : pagamentoRecorrente.getEmissao();

	                FinanceiroDadoRN.getInstance().validaDataEntradaFinanceiro(Contexto.getInstance().getFilial(), 0, newEmissao, newEntrada, pagamentoRecorrente);
	            } else if (columnIndex == 3) {
	            	// Vencimento is checked against the row's current emissao; column 4 has no
	            	// check.
	            	FinanceiroDadoRN.getInstance().validaDataVencimento(Contexto.getInstance().getFilial(), pagamentoRecorrente.getEmissao(), (LocalDate) value);
	            }
	        }
	    } catch (UnicoMensagemUsuarioException e) {
	        // Only columns 1 to 3 are validated, so only they can reach this handler.
	        if (columnIndex == 1) {
	            value = pagamentoRecorrente.getEntrada();
	        } else if (columnIndex == 2) {
	            value = pagamentoRecorrente.getEmissao();
	        } else if (columnIndex == 3) {
	            value = pagamentoRecorrente.getVencimento();
	        }
	        UnicoTratamentoExcecao.tratarErro(e);
	    }
	    return value;
	}


    /**
     * Same contract as validaValoresColunaComDataEntrada, for the layout without the entrada
     * column.
     */
    final Object validaValoresColunaSemDataEntrada(Object value, final int columnIndex, PagamentoRecorrente pagamentoRecorrente) {
        try {
            if (value == null) {
                if (columnIndex == 1) {
                    value = pagamentoRecorrente.getEmissao();
                } else if (columnIndex == 2) {
                    value = pagamentoRecorrente.getVencimento();
                } else if (columnIndex == 3) {
                    value = pagamentoRecorrente.getDataReferencia();
                }
            } else {
                if (columnIndex == 1) {
                	// Both checks pass the pair as emissao then vencimento: a new emissao is
                	// checked against the current vencimento, a new vencimento against the current
                	// emissao. Column 3 is not checked.
                	FinanceiroDadoRN.getInstance().validaDataVencimento(Contexto.getInstance().getFilial(), (LocalDate) value, pagamentoRecorrente.getVencimento());
                } else if (columnIndex == 2) {
                	FinanceiroDadoRN.getInstance().validaDataVencimento(Contexto.getInstance().getFilial(), pagamentoRecorrente.getEmissao(), (LocalDate) value);
                }
            }
        } catch (UnicoMensagemUsuarioException e) {
            if (columnIndex == 1) {
                value = pagamentoRecorrente.getEmissao();
            } else if (columnIndex == 2) {
                value = pagamentoRecorrente.getVencimento();
            }
            UnicoTratamentoExcecao.tratarErro(e);

        }
        return value;
    }

    /**
     * The column order built here must match the indexes used by the validation methods and
     * atualizaDatasColunaReferencia.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 55));
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
            // The entrada column gets a date editor only when the user's preference allows
            // changing entrada; otherwise it gets only a renderer.
            if (Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteManipularEntradaBaixa()) {
                colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer(""), new UnicoDateCellEditor()));
            } else {
                colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer("")));
            }
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer(""), new UnicoDateCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer(""), new UnicoDateCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, new LocalDateCellRenderer(""), new UnicoDateCellEditor()));
        return colunas;
    }

    /**
     * Clears the table first, so a null or empty list leaves it empty instead of keeping earlier
     * rows.
     */
    private void carregar(final List<PagamentoRecorrente> recorrencias) {
        getTable().getFonteDados().clear();
        if (!Util.listNullOrEmpty(recorrencias)) {
            getTable().setFonteDados(recorrencias);
            getTable().fireTableDataChanged();
        }
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Checks every row again, edited or not. The first rule violation propagates out of
        // gravarObjeto and stops the loop at that row. An empty table passes with no checks.
        for (PagamentoRecorrente pagamentoRecorrente : getTable().getFonteDados()) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MANIPULAR_DATAS_ENTRADA_BAIXA_FINANCEIRO)) {
                FinanceiroDadoRN.getInstance().validaDataEntradaFinanceiro(Contexto.getInstance().getFilial(), 0, pagamentoRecorrente.getEmissao(), pagamentoRecorrente.getEntrada(), pagamentoRecorrente);
            }
            FinanceiroDadoRN.getInstance().validaDataVencimento(Contexto.getInstance().getFilial(), pagamentoRecorrente.getEmissao(), pagamentoRecorrente.getVencimento());
        }
    }
}
