package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoTableListener;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class FinanceiroWW
    extends JanelaTrabalharCom<FinanceiroDadoRN> {

    private final LocalDate HOJE = DataHoraFactory.getData();

    private TipoFinanceiro tipoFinanceiro;

    private void configurarTable() {
        if (!getTablePanel().isPaginado()) {
            if (getTable().getIndexColuna(XorStringDecoderA.decode("")) > -1) {
                getTablePanel().getTable().sortColumn(getTable().getIndexColuna(XorStringDecoderA.decode("")));
            }
        }
        
        // Colore a célula conforme a situação e a data do título.
        getTablePanel().setConfiguradorTableCellRenderer((componente, row, column) -> {
            if (column == getTable().getIndexColuna(XorStringDecoderA.decode(""))
                    && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                            .equals(StatusDocumentoFinanceiro.CANCELADO.getId())) {
                if (getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                        .equals(StatusDocumentoFinanceiro.QUITADO.getId())
                        || getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                                .equals(StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        || getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row)
                                .equals(StatusDocumentoFinanceiro.BAIXADO.getId())) {
                    componente.setBackground(UnicoPaletaCor.GREEN.getCor());
                    return;
                }
                LocalDate data = DataHoraFactory.date2LocalDate(
                        (Date) getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row));
                if (data != null && data.compareTo(HOJE) == 0) {
                    componente.setBackground(UnicoPaletaCor.YELLOW.getCor());
                    return;
                }
                if (data != null && data.compareTo(HOJE) < 0) {
                    componente.setBackground(UnicoPaletaCor.RED.getCor());
                    return;
                }
                componente.setBackground(getTable().getBackground());
            }
        });
        
        getTable().addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent paramE) {
                if (getTable().getSelectedRow() > -1) {
                    getBtnBaixar().setEnabled(!isApenasVisualizar()
                   		 && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow()).equals(
                                StatusDocumentoFinanceiro.QUITADO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(
                                    StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                        && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                .equals(
                                    StatusDocumentoFinanceiro.CANCELADO.getId()));
                    getBtnAlterar().setEnabled(getBtnBaixar().isEnabled());
                    getBtnExcluir().setEnabled(!isApenasVisualizar() && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                            getTable().getSelectedRow()).equals(StatusDocumentoFinanceiro.CANCELADO.getId()));
                }

            }
        });

        getTable().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (getTable().getSelectedRow() > -1) {
                    getBtnBaixar().setEnabled(!isApenasVisualizar()
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                                    getTable().getSelectedRow()).equals(
                                            StatusDocumentoFinanceiro.QUITADO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(
                                            StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                            && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), getTable().getSelectedRow())
                                    .equals(
                                            StatusDocumentoFinanceiro.CANCELADO.getId()));
                    getBtnAlterar().setEnabled(getBtnBaixar().isEnabled());
                    getBtnExcluir().setEnabled(!isApenasVisualizar() && !getTable().getValorPorIdColuna(XorStringDecoderA.decode(""),
                            getTable().getSelectedRow()).equals(StatusDocumentoFinanceiro.CANCELADO.getId()));
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mouseClicked(e);
            }
        });

        if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
            verificaColunaBancoContasPagar();
        }

        if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
            calcularEncargosFinanceiros();
            calcularDiasVencidosTitulo();

            getTablePanel().addUnicoTableListener(new UnicoTableListener() {
                @Override
                public void inicioCarga() {
                    // não implementado.
                }

                @Override
                public void finalCarga() {
                    if (getTablePanel().isPaginado()) {
                        int indexColuna = getTable().getIndexColuna(
                                XorStringDecoderA.decode(""));
                        if (indexColuna < 0) {
                            indexColuna = getTable().getIndexColuna(
                                    XorStringDecoderA.decode(""));
                        }

                        if (getTablePanel().getTableFooter() != null) {
                            if (indexColuna > -1) {
                                getTablePanel().getTableFooter().setValueAt(
                                        null, 0, indexColuna);
                            }
                        }
                    }
                }

                @Override
                public void carregaLinha(int row, Map<String, Object> mapRow) {
                    // não implementado.
                }
            });
        }

        getTablePanel().doUseTotalizador(true);

        if (getTablePanel().isPaginado()) {
            int indexColuna = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            if (indexColuna < 0) {
                indexColuna = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            }

            if (getTablePanel().getTableFooter() != null) {
                if (indexColuna > -1) {
                    getTablePanel().getTableFooter().setValueAt(null, 0, indexColuna);
                }
            }
        }
    }

    private boolean isExisteColunaTabelaBanco() {
    	boolean result = false;
    	if (getTablePanel().getColunasSQL() != null) {
    		for (ColunaSQL c : (List<ColunaSQL>) getTablePanel().getColunasSQL()) {
    			if (XorStringDecoderA.decode("").equals(c.getTabela())) {
    				result = true;    				
    				break;
    			}
    		}
		}
    	
    	return result;
	}
    
    private List<String> getAliasColunaTabelaBanco(String nomeColuna) {
    	List<String> result = new ArrayList<>();
        if (getTablePanel().getColunasSQL() != null) {
    		for (ColunaSQL c : (List<ColunaSQL>) getTablePanel().getColunasSQL()) {
    			if (XorStringDecoderA.decode("").equals(c.getTabela()) 
    					&& nomeColuna.equals(c.getNome())) { 
    					result.add(c.getAlias());
    			}
    		}
		}
        
        return result;
    }    
    
    /**
     * Método específico quando o WW é para o Contas a Pagar: preenche as
     * colunas de banco com os dados da conta corrente do cheque.
     */
    private void verificaColunaBancoContasPagar() {
        getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
            private HashMap<Long, ContaCorrente> mapContaCorrente;            
            private boolean existeColunaBanco;

            @Override
            public void inicioCarga() {
                mapContaCorrente = new HashMap<>();
                existeColunaBanco = isExisteColunaTabelaBanco();
            }

            @Override
            public void carregaLinha(int row, Map<String, Object> mapRow) {
            	if (existeColunaBanco) {
	                Long id = (Long) mapRow.get(XorStringDecoderA.decode(""));
	                
	                getTablePanel().getColunasSQL();
	
	                List<String> codigos = getAliasColunaTabelaBanco(XorStringDecoderA.decode("")); 
	                List<String> descricoes = getAliasColunaTabelaBanco(XorStringDecoderA.decode("")); 
	                
	                if (!Util.longNullOuZero(id) && TipoAcaoFinanceiro.CHEQUE.getDescricao()
	                        .equals(mapRow.get(XorStringDecoderA.decode("")))) {
	                    ContaCorrente contaCorrente = mapContaCorrente.get(id);
	                    if (contaCorrente == null) {
	                        contaCorrente = ContaCorrenteRN.getInstance().buscarPorId(id);
	                        mapContaCorrente.put(id, contaCorrente);
	                    }
	                    if (contaCorrente != null) {
	                        if (!Util.listNullOrEmpty(codigos)) {
		                        for (String alias : codigos) {
		                            mapRow.put(alias, contaCorrente.getCodigo());
		                        }
	                        }
	                        if (!Util.listNullOrEmpty(descricoes)) {
		                        for (String alias : descricoes) {
		                        	mapRow.put(alias, contaCorrente.getDescricao());
		                        }
	                        }
	                    }
	                }
            	}
            }

            @Override
            public void finalCarga() {
                // não implementado.
            }
        });
    }
    
    private void calcularEncargosFinanceiros() {
        getTablePanel().addUnicoTableListener(0, new UnicoTableListener() {
            @Override
            public void inicioCarga() {
                // não implementado.
            }

            @Override
            public void carregaLinha(int row, Map<String, Object> mapRow) {
                BigDecimal controleValotIndexacao = BigDecimal.ZERO;
                BigDecimal encargos = BigDecimal.ZERO;

                mapRow.put(XorStringDecoderA.decode(""), controleValotIndexacao);
                mapRow.put(XorStringDecoderA.decode(""), controleValotIndexacao);

                LocalDate vencimento = DataHoraFactory.date2LocalDate(
                        (Date) mapRow.get(XorStringDecoderA.decode("")));
                LocalDate pagamento = DataHoraFactory.date2LocalDate(
                        (Date) mapRow.get(XorStringDecoderA.decode("")));
                String status = (String) mapRow.get(XorStringDecoderA.decode(""));

                if (status.equals(StatusDocumentoFinanceiro.QUITADO.getId())
                        || status.equals(StatusDocumentoFinanceiro.SUBSTITUIDO.getId())
                        || status.equals(StatusDocumentoFinanceiro.BAIXADO.getId())
                        || vencimento == null
                        || vencimento.compareTo(HOJE) >= 0) {
                    return;
                }

                String colunaValor = XorStringDecoderA.decode("");
                int colIndexSaldo = getTable().getIndexColuna(XorStringDecoderA.decode(""));

                if (colIndexSaldo < 0) {
                    colIndexSaldo = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                    colunaValor = XorStringDecoderA.decode("");
                }

                if (colIndexSaldo >= 0) {
                    BigDecimal valoRCorrigir = (BigDecimal) mapRow.get(
                            XorStringDecoderA.decode(""));

                    if (valoRCorrigir != null) {
                        ParametroCalculoEncargo param = null;

                        Long filial = (Long) mapRow.get(XorStringDecoderA.decode(""));
                        Long tipoDocumento = (Long) mapRow.get(
                                XorStringDecoderA.decode(""));

                        if (Util.longNullOuZero(filial)) {
                            filial = Contexto.getInstance().getFilial().getId();
                        }

                        if (mapRow.containsKey(XorStringDecoderA.decode(""))
                                &&
                                mapRow.get(
                                        XorStringDecoderA.decode("")) != null) {
                            long idcontaCorrente = (Long) mapRow.get(
                                    XorStringDecoderA.decode(""));
                            param = getParametrosEncargosPorContaCorrente().get(idcontaCorrente);
                        }

                        if (param == null) {
                            param = getParametrosTiposDocumentos().get(tipoDocumento);
                            if (param == null) {
                                param = getParametros().get(filial);
                            }
                        }

                        FinanceiroDadoRN financeiroDadoRN = FinanceiroDadoRN.getInstance();
                        EncargoFinanceiro calcularEncargosFinanceiros = financeiroDadoRN.calcularEncargosFinanceiros(
                                HOJE,
                                valoRCorrigir,
                                pagamento != null ? pagamento : vencimento,
                                param,
                                ((pagamento != null) && (pagamento.compareTo(vencimento) != 0)));
                        if (calcularEncargosFinanceiros != null) {
                            encargos = calcularEncargosFinanceiros.getValorJuros()
                                    .add(calcularEncargosFinanceiros.getValorMulta());
                            valoRCorrigir = valoRCorrigir.add(encargos);
                            int colIndexJuros = getTable().getIndexColuna(XorStringDecoderA.decode(""));
                            int colIndexMulta = getTable().getIndexColuna(XorStringDecoderA.decode(""));

                            mapRow.put(XorStringDecoderA.decode(""),
                                    calcularEncargosFinanceiros.getValorJuros());
                            mapRow.put(XorStringDecoderA.decode(""),
                                    calcularEncargosFinanceiros.getValorMulta());

                            if (colIndexJuros > 0) {
                                mapRow.put(XorStringDecoderA.decode(""),
                                        calcularEncargosFinanceiros.getValorJuros());
                            }

                            if (colIndexMulta > 0) {
                                mapRow.put(XorStringDecoderA.decode(""),
                                        calcularEncargosFinanceiros.getValorMulta());
                            }
                        }
                        mapRow.put(colunaValor, valoRCorrigir);
                    }
                }
            }

            @Override
            public void finalCarga() {
                // não implementado.
            }
        });
    }
}
