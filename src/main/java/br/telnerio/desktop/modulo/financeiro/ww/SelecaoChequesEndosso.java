/*
 * Builds a dialog for collecting cheques to endorse by scanning their 30-character barcodes. When
 * the text field loses focus, a complete code is split into bank, agency, compensation and
 * register parts. Those parts are looked up through the business-rule singletons, and a found
 * cheque is appended as a row to the table. A remove button deletes the selected rows. Each
 * component is created once by its lazy getter, so the layout built in getPanelGeral and the
 * listeners share the same field, table and button instances.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.BancoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class SelecaoChequesEndosso extends UnicoDialog {
	
	public static final long serialVersionUID = 9065812187472977585L;

	private UnicoFormPanel panelGeral;
	
	private UnicoTextField editCodigoBarraCheque;
	
	private UnicoButton botaoExcluirCheque;
    
	private UnicoTable<MapResultSet> tableCheques;
	
	/**
	 * The dialog title is passed to the superclass constructor.
	 */
	public SelecaoChequesEndosso() {
		super(decryptWithFixedKey(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		return getPanelGeral();
	}
	
	@Override
	public UnicoFormPanel getPanelGeral() {
		// Built only on the first call; later calls return the same panel instead of adding the
		// components again.
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel();
			
			UnicoForm panelCodigoCheque = new UnicoForm();
			panelCodigoCheque.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""),
				getEditCodigoBarraCheque(), 50, false, true);
			
			@SuppressWarnings("rawtypes")
	        UnicoTableBotoesPanel botoesTabelaCheques = new UnicoTableBotoesPanel();
	        // The button panel is bound to the shared table instance, so the remove button and the
	        // scan listener operate on the same data.
	        botoesTabelaCheques.setTable(getTableCheques());
	        botoesTabelaCheques.addBotao(getBotaoExcluirCheque());
	        
	        panelGeral.add(decryptWithFixedKey(""), panelCodigoCheque, true);
	        panelGeral.add(decryptWithFixedKey(""), botoesTabelaCheques, true);
		}
		return panelGeral;
	}
	
	public UnicoTextField getEditCodigoBarraCheque() {
		if (editCodigoBarraCheque == null) {
			// Width 30 matches the exact trimmed length the focus listener requires before it
			// parses a code.
			editCodigoBarraCheque = new UnicoTextField(30, decryptWithFixedKey(""));
			// descarta caracteres fora do conjunto permitido
			editCodigoBarraCheque.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					// Keystrokes whose character is outside the allowed set are consumed and never
					// reach the field; all others are passed on.
					if (!decryptWithFixedKey("").contains(String.valueOf(e.getKeyChar()))) {
	                    e.consume();
	                } else {
	                    super.keyPressed(e);
	                }
				};
			});
			
			editCodigoBarraCheque.addFocusListener(new FocusAdapter() {			
				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					// Temporary focus loss, such as switching to another window, is ignored, so
					// the lookup runs only when focus really moves away from the field.
					if (!e.isTemporary()) {
						String codigoBarra = editCodigoBarraCheque.getValor() != null ? editCodigoBarraCheque.getValor().toString() : null;
						
						if (codigoBarra != null && !codigoBarra.trim().equals("")) {
							// A code of any other trimmed length is left in the field with no
							// message. For a valid code, characters 0–2 are the bank, 3–6 the
							// agency, 11–16 the compensation part and 22–27 the register part.
							if (codigoBarra.trim().length() == 30) {
								String codigoBanco = codigoBarra.substring(0, 3);
								String agencia = codigoBarra.substring(3, 7);
								String codigoRegistro = codigoBarra.substring(22, 28);
								String codigoComp = codigoBarra.substring(11, 17);
								
								Banco banco = BancoRN.getInstance().buscarPorCodigo(codigoBanco);
								
								// When no bank matches the first three characters, 0 is passed as
								// the bank id.
								FinanceiroDado cheque = FinanceiroDadoRN.getInstance().buscarChequePorNumero(banco != null ? banco.getId().longValue() : 0L, agencia, codigoRegistro, codigoComp);
								
								if (cheque != null) {
									Entidade entidade = EntidadeRN.getInstance().buscarPorId(cheque.getIdEntidade());
									
									MapResultSet resultSet = new MapResultSet();
									// The entity name is stored as null when the cheque's entity
									// is not found, so the row is still added.
									resultSet.put(decryptWithFixedKey(""), entidade != null ? entidade.getNome() : null);
									resultSet.put(decryptWithFixedKey(""), cheque.getId());
									resultSet.put(decryptWithFixedKey(""), cheque.getDocumento());
									resultSet.put(decryptWithFixedKey(""), cheque.getVencimento());
									resultSet.put(decryptWithFixedKey(""), cheque.getValor());
									resultSet.put(decryptWithFixedKey(""), cheque.getSaldo());
									// The row is appended to the table's source list first, and
									// then the change is fired so the view redraws the new data.
									getTableCheques().getFonteDados().add(resultSet);
									getTableCheques().fireTableDataChanged();
									editCodigoBarraCheque.setValor("");
									
									setaFocoComponente();
								}
								else {								
									// The warning includes the compensation part of the code. The
									// field is then cleared and refocused, just as after a
									// successful scan.
									MensagemSistema.showMensagemAtencao(decryptWithFixedKey(""),
											new StringBuilder().append(decryptWithFixedKey("")).append(codigoComp)
											.append(decryptWithFixedKey("")).toString());
									
									editCodigoBarraCheque.setValor("");
									
									setaFocoComponente();
								}
							}
						}
					}
				}			
			});
		}
		return editCodigoBarraCheque;
	}

	
	public UnicoTable<MapResultSet> getTableCheques() {
        if (tableCheques == null) {
        	tableCheques = new UnicoTable<>(getColunasTable());
            // Gives the table a preferred visible area of 600 by 250 inside its scroll pane.
            tableCheques.setPreferredScrollableViewportSize(new Dimension(600, 250));
        }
        return tableCheques;
    }
	
	private List<UnicoTableModelTwoColuna> getColunasTable() {
        // Defines five columns in display order. The third uses a date renderer, and the last two
        // render decimal values with 2 places.
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        UnicoTableModelTwoColuna coluna = new UnicoTableModelTwoColuna(decryptWithFixedKey(""), "");
        colunas.add(coluna);

        coluna = new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""));
        colunas.add(coluna);

        coluna = new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), new LocalDateCellRenderer(""));
        colunas.add(coluna);

        coluna = new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), new BigDecimalCellRenderer(2));
        colunas.add(coluna);
        
        coluna = new UnicoTableModelTwoColuna(decryptWithFixedKey(""), decryptWithFixedKey(""), new BigDecimalCellRenderer(2));
        colunas.add(coluna);

        return colunas;
    }

	public UnicoButton getBotaoExcluirCheque() {
        if (botaoExcluirCheque == null) {
        	botaoExcluirCheque = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
        	botaoExcluirCheque.setNomeAcao(decryptWithFixedKey(""));
        	botaoExcluirCheque.addActionListener(new ActionListener() {

                @Override
                @SuppressWarnings("rawtypes")
				public void actionPerformed(ActionEvent e) {
                    // Selected rows are collected first and removed afterwards. Removing by index
                    // inside the loop would shift later rows: with rows 1 and 3 selected, removing
                    // row 1 would move old row 3 to index 2.
                    List<HashMap> itensExcluidos = new ArrayList<>();
                    
                    /*Removendo cheques selecionados*/
                    int[] indices = getTableCheques().getSelectedRows();
                    // With no row selected, the click does nothing.
                    if (indices.length >= 1) {
                        for (int i : indices) {
                        	@SuppressWarnings("unchecked")
							HashMap documento = (HashMap) getTableCheques().getFonteDados().get(i);
                            if (documento != null) {
                            	itensExcluidos.add(documento);
                            }
                        }
                        for (HashMap comp : itensExcluidos) {
                        	// Rows are removed by object rather than by index, so the first entry
                        	// equal to each collected row is dropped.
                        	getTableCheques().getFonteDados().remove(comp);
                        }
                        /*Atualizando na tabela*/
                        getTableCheques().fireTableDataChanged();
                    }
                }
            });
        }
        return botaoExcluirCheque;
    }
	
	private void setaFocoComponente() {
		/* Seta foco no campo */
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				getEditCodigoBarraCheque().requestFocus();
			}
		});
	}

}
