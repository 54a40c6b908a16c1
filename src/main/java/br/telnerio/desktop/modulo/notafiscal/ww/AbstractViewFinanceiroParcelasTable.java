/*
 * Table of installments for a financial view: column 0 is the due date, column 1 the amount, later
 * columns other installment data. setValueAt rejects invalid dates and amounts, stores the value,
 * then spreads a new amount over later rows, copies cheque data down from row 0 on outgoing
 * documents, and refreshes the total. The rateandoParcelas flag marks the table's own writes
 * during spreading.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

class AbstractViewFinanceiroParcelasTable extends UnicoTable {
    /**
     * True only while ratearParcelas is writing rows. setValueAt and validarValorAteAPosicao read
     * it so those writes skip validation and do not start another spread.
     */
    private boolean rateandoParcelas;
    final AbstractViewFinanceiro viewFinanceiro;

    AbstractViewFinanceiroParcelasTable(AbstractViewFinanceiro viewFinanceiro, List linhas) {
        super(linhas);
        this.viewFinanceiro = viewFinanceiro;
    }

    @Override
    public void setValueAt(Object value, int linha, int coluna) {
        if (coluna == 0 && !validarVencimento(linha, (LocalDate) value, viewFinanceiro.getDataEmissao())) {
            return;
        }
        if (coluna == 1 && !validarValorAteAPosicao((BigDecimal) value, linha)) {
            return;
        }

        super.setValueAt(value, linha, coluna);

        // Skipped for writes made by ratearParcelas, so each user edit spreads and refreshes the
        // total only once.
        if (!rateandoParcelas) {
            if (coluna == 1) {
                ratearParcelas(linha);
            } else if (viewFinanceiro.isSaida() && getRowCount() > 1 && coluna > 1 && linha == 0) {
                gerarProximosCheques();
            }
            if (coluna >= 1 && viewFinanceiro.isSaida() && viewFinanceiro instanceof NotaFiscalViewFinanceiro) {
                try {
                    ((NotaFiscalViewFinanceiro) viewFinanceiro).getNotaFiscalView().gerarObservacaoNotaFiscal();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }

            viewFinanceiro.atualizarTotalParcelas();
        }

    }

    /**
     * A date is valid only if it is set and not before the emission date. It must also stay in
     * order with its neighbours: not after the next row's date and not before the previous row's.
     * A neighbour whose date is still empty makes it invalid. Its year may exceed the neighbour's
     * year, or the emission year for a single row, by at most limite. For example, with limite 1
     * and a single row, a date two years past the emission year is refused.
     */
    private boolean validarVencimento(int linha, LocalDate data, LocalDate dataEmissao) {
        if (data != null && data.compareTo(dataEmissao) >= 0) {
            boolean val = true;
            LocalDate dataAnterior;
            LocalDate dataSeguinte;
            // limite em anos lido da propriedade 315 da filial
            int limite = PropriedadeRN.getInstance().getPropriedadeInt(Contexto.getInstance().getFilial(), 315);
            int anoData = data.getYear();
            if (this.getRowCount() == 1) {
                return anoData - dataEmissao.getYear() <= limite;
            }
            if (linha == 0 && this.getRowCount() > 1) {
                dataSeguinte = (LocalDate) this.getValueAt(linha + 1, 0);
                if (dataSeguinte == null) {
                    return false;
                }
                val = data.compareTo(dataSeguinte) <= 0;
                if (anoData - dataSeguinte.getYear() > limite && val) {
                    val = false;
                }
            } else if (linha >= this.getRowCount() - 1) {
                dataAnterior = (LocalDate) this.getValueAt(linha - 1, 0);
                if (dataAnterior == null) {
                    return false;
                }
                val = data.compareTo(dataAnterior) >= 0;
                if (anoData - dataAnterior.getYear() > limite && val) {
                    val = false;
                }
            } else {
                dataAnterior = (LocalDate) this.getValueAt(linha - 1, 0);
                dataSeguinte = (LocalDate) this.getValueAt(linha + 1, 0);
                if (dataAnterior != null && dataSeguinte != null) {
                    val = data.compareTo(dataAnterior) >= 0 && data.compareTo(dataSeguinte) <= 0;
                    int anoAnterior = dataAnterior.getYear();
                    int anoSeguinte = dataSeguinte.getYear();
                    if (anoData - anoAnterior > limite && val || anoData - anoSeguinte > limite && val) {
                        val = false;
                    }
                } else {
                    val = false;
                }
            }

            return val;
        } else {
            return false;
        }
    }

    /**
     * Adds the amounts of rows 0 to linha-1 to the new value and compares the sum with the valor a
     * prazo. A row before the last must leave room for later rows, so the sum must be strictly
     * lower; the last row may reach the total. With valor a prazo 100 and rows 30, 30, 40, setting
     * row 1 to 70 gives 100 and is refused, while the last row at 40 gives 100 and passes. A null
     * or zero value is refused.
     */
    private boolean validarValorAteAPosicao(BigDecimal total, int linha) {
        if (this.rateandoParcelas) {
            return Boolean.TRUE;
        } else if (Util.bigDecimalNullOrZero(total)) {
            return Boolean.FALSE;
        } else {
            BigDecimal valor = BigDecimal.ZERO;
            int i = 0;

            for (; i <= linha; ++i) {
                if (i == linha) {
                    valor = valor.add(total);
                } else {
                    valor = valor.add((BigDecimal) this.getValueAt(i, 1));
                }
            }
            if (linha == this.getRowCount() - 1) {
                return valor.compareTo(this.viewFinanceiro.getTxtValorAPrazo().getValor()) <= 0;
            } else
                return valor.compareTo(this.viewFinanceiro.getTxtValorAPrazo().getValor()) < 0;
        }
    }

    /**
     * When linha is not the last row, spreads the rest of the total evenly over the rows after it.
     * The total is the valor a prazo minus the POS a prazo amount when that is set. A negative
     * share writes zero instead.
     */
    private void ratearParcelas(int linha) {
        int i;

        if (linha < this.getRowCount() - 1) {
            this.rateandoParcelas = Boolean.TRUE;
            BigDecimal valorParcelas = BigDecimal.ZERO;

            for (i = 0; i <= linha; ++i) {
                valorParcelas = valorParcelas.add((BigDecimal) this.getValueAt(i, 1));
            }

            BigDecimal valorTotal = this.viewFinanceiro.getTxtValorAPrazo().getValor();
            if (!Util.bigDecimalNullOrZero(this.viewFinanceiro.getTxtValorPOSAPrazo().getValor())) {
                valorTotal = valorTotal.subtract(this.viewFinanceiro.getTxtValorPOSAPrazo().getValor());
            }

            BigDecimal saldo = valorTotal.subtract(valorParcelas);
            int qtd = this.getRowCount() - (linha + 1);
            // qtd is at least 1 because linha is before the last row. The quotient keeps saldo's
            // scale, rounded half down (mode 5). For example, total 100.01 over three rows with
            // row 0 at 50.00 gives 50.01 / 2 = 25.00 per row, and the check below adds the missing
            // 0.01 to the last row.
            BigDecimal valorRateado = saldo.divide(new BigDecimal(qtd), 5);

            for (i = linha + 1; i < this.getRowCount(); ++i) {
                if (valorRateado.compareTo(BigDecimal.ZERO) >= 0) {
                    this.setValueAt(valorRateado, i, 1);
                    valorParcelas = valorParcelas.add(valorRateado);
                } else {
                    this.setValueAt(BigDecimal.ZERO, i, 1);
                }
            }

            if (valorTotal.compareTo(valorParcelas) != 0 && valorParcelas.compareTo(BigDecimal.ZERO) > 0) {
                BigDecimal diferenca = valorTotal.subtract(valorParcelas);
                this.setValueAt(((BigDecimal) this.getValueAt(this.getRowCount() - 1, 1)).add(diferenca), this.getRowCount() - 1, 1);
            }
        }

        this.rateandoParcelas = Boolean.FALSE;
    }

    /**
     * Copies bank, account and issuer fields from row 0's document to every other row. When row
     * 0's cheque number reads as above zero, it also numbers the cheques in sequence: 100 on row 0
     * gives 101 and 102 on rows 1 and 2.
     */
    private void gerarProximosCheques() {
        AbstractDocumentoFinanceiro df0 = (AbstractDocumentoFinanceiro) this.getObjeto(0);
        int valorCheque = Util.string2int(df0.getNumeroCheque());


        for (int i = 1; i < this.getRowCount(); ++i) {
            AbstractDocumentoFinanceiro df = (AbstractDocumentoFinanceiro) this.getObjeto(i);
            df.setAgencia(df0.getAgencia());
            df.setCpfCnpjEmitente(df0.getCpfCnpjEmitente());
            df.setCodigoBanco(df0.getCodigoBanco());
            df.setIdBanco(df0.getIdBanco());
            df.setNomeEmitente(df0.getNomeEmitente());
            df.setNumeroContaCorrente(df0.getNumeroContaCorrente());
            if (valorCheque > 0) {
                ++valorCheque;
                df.setNumeroCheque(Util.all2Atring(valorCheque));
            }
        }

    }
}
