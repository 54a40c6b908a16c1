/*
 * Renders the account-item table as a single Swing panel that is reused for every cell. Column 0
 * is handed to an image renderer. Column 1 reads the ContaClienteItem from column 0 of the same
 * row and fills three labels: a title (product code plus name, cut to 50 characters), a
 * right-aligned rodízio marker, and a details text. getItemStr builds that text from quantity,
 * unit, prices, discounts, optionals, combinations and observations. The price display flag is
 * read once at construction, and because the panel is shared, each call overwrites or clears the
 * labels left by the previous cell.
 */
package Sistema.evlarix;

import Sistema.Control.PdvControl;
import Sistema.RN.CriticaFinanciamentoTef;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoRodizio;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.pojo.ContaClienteItemObs;
import evlarix.pojo.ContaClienteItemOpcional;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;

import evdemex.AparenciaEvdeMex;

@SuppressFBWarnings(value = {"SBSC_USE_STRINGBUFFER_CONCATENATION", "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD"})
public class ContaItemTableCellRenderer extends JPanel implements TableCellRenderer {
    // Computed once when the class loads; renderDetalhesItem puts this family name into the prefix
    // of every details text.
    private static final String FONT_FAMILY = FontePdv.derivar(0, 30F).getFamily();
    // Width passed to Util.quebraStringEmLinhas when the item's free-text observation is wrapped
    // in getItemStr.
    private static final int CARACTERES_POR_LINHA_OBS_CUPOM = 40;

    // Delegate that paints column 0; its component is returned instead of this panel for that
    // column.
    private ItemImageTableCellRenderer imageCellRenderer;
    // Read from PdvControl only in the constructor, so a later change to that setting does not
    // reach a renderer that already exists.
    private boolean exibirPrecoDosItens;
    // When false, the observation lists of the item and of each combination are left out of the
    // details text.
    private boolean exibirObservacoes;
    private JLabel labelTitulo;
    private JLabel labelRodizio;
    private JLabel labelDetalhes;

    // Builds the layout once: the title and rodízio labels share an inner transparent panel, and
    // that panel plus the details label are added to this panel's BorderLayout using constraints
    // returned by the decode helpers.
    public ContaItemTableCellRenderer(boolean exibirObservacoes) {
        super();

        this.exibirObservacoes = exibirObservacoes;

        this.imageCellRenderer = new ItemImageTableCellRenderer();
        this.exibirPrecoDosItens = PdvControl.isExibirValoresContas();

        labelTitulo = new JLabel();
        labelRodizio = new JLabel();
        labelDetalhes = new JLabel();

        labelTitulo.setFont(FontePdv.NEGRITO_12);
        labelRodizio.setFont(FontePdv.NEGRITO_12);
        // Right alignment keeps the rodízio marker at the far edge of the title row while the
        // title label holds the other side.
        labelRodizio.setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel panelTitulo = new JPanel();
        panelTitulo.setLayout(new BorderLayout());
        // Transparent so the background chosen for selection or zebra striping on the outer panel
        // shows behind the title row.
        panelTitulo.setOpaque(false);
        panelTitulo.add(labelTitulo, EsperaReplicacaoTerminar.decodeXorString(""));
        panelTitulo.add(labelRodizio, CriticaFinanciamentoTef.decodeString(""));

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setFocusable(false);
        setOpaque(false);
        setLayout(new BorderLayout());
        add(panelTitulo, EsperaReplicacaoTerminar.decodeXorString(""));
        add(labelDetalhes, CriticaFinanciamentoTef.decodeString(""));
    }

    // Forwards the colour to the three labels, because this panel itself draws no text. The null
    // checks are needed since the JPanel constructor can call setForeground before these fields
    // are assigned.
    @Override
    public void setForeground(Color fg) {
        if (labelTitulo != null) {
            labelTitulo.setForeground(fg);
        }
        if (labelRodizio != null) {
            labelRodizio.setForeground(fg);
        }
        if (labelDetalhes != null) {
            labelDetalhes.setForeground(fg);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // A selected row always uses the table's selection colours and turns opacity on so the
        // background is painted.
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
            setOpaque(true);
        } else {
            final Color corZebraFundoRow = AparenciaEvdeMex.getTema().getCorTabelaZebraFundo();
            final Color corZebraFrenteRow = AparenciaEvdeMex.getTema().getCorTabelaZebraFrente();
            // Only even rows (0, 2, 4, ...) are striped, and only when the theme supplies both
            // colours. Otherwise the panel goes transparent, so the background set for an earlier
            // row is not painted.
            if ((row % 2) == 0 && (corZebraFundoRow != null) && (corZebraFrenteRow != null)) {
                setBackground(corZebraFundoRow);
                setForeground(corZebraFrenteRow);
                setOpaque(true);
            } else {
                setForeground(table.getForeground());
                setOpaque(false);
            }
        }

        // Column 1 ignores the value argument and reads the item from column 0. If that cell is
        // null, control falls to the next branch, which clears details and marker but leaves the
        // title label as it is.
        if (column == 1 && table.getValueAt(row, 0) != null) {
            ContaClienteItem conta = null;

            // Pega o produto
            conta = (ContaClienteItem)table.getValueAt(row, 0);

            if (conta != null) {
                // The combined code and name is truncated only after concatenation, so a long code
                // shortens the visible name.
                labelTitulo.setText(truncarNome(conta.getCodigoProdutoDigitado() + EsperaReplicacaoTerminar.decodeXorString("") + conta.getNomeProduto()));
                labelDetalhes.setText(renderDetalhesItem(conta));

                final boolean isRodizio = conta.getTipoRodizio() == TipoProdutoRodizio.ITEM_RODIZIO;
                // Non-rodízio items get an empty string so a marker left on the reused label by an
                // earlier row is removed.
                labelRodizio.setText(isRodizio ? CriticaFinanciamentoTef.decodeString("") : "");
            }
        } else if (column != 0) {
            labelDetalhes.setText("");
            labelRodizio.setText("");
        } else {
            // The colours set above apply to this panel, not to the component returned here; the
            // image renderer receives isSelected and row to style itself.
            return imageCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        return this;
    }
    
    // Wraps the output of getItemStr between a prefix carrying FONT_FAMILY and a closing suffix.
    private String renderDetalhesItem(ContaClienteItem conta) {
        StringBuilder retorno = new StringBuilder();

        retorno.append(EsperaReplicacaoTerminar.decodeXorString("") + FONT_FAMILY + CriticaFinanciamentoTef.decodeString(""));
        retorno.append(getItemStr(conta));
        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

        return retorno.toString();
    }
    
        
    private String getItemStr(ContaClienteItem conta) {
        // The mask depends on the item's number of quantity decimals, so quantities with different
        // decimal settings are formatted differently.
        final String qtdeFormatada = Util.formataNumero(conta.getQuantidade(), Util.getMascaraQuantidade(conta.getDecimaisQuantidade()), 0);
        final String unidadeMedida = Util.subString(conta.getUnidadeMedida(), 1, 3);
        StringBuilder retorno = new StringBuilder();

        retorno.append(
            CriticaFinanciamentoTef.decodeString("")
                + qtdeFormatada
                + EsperaReplicacaoTerminar.decodeXorString("")
                + unidadeMedida
                + CriticaFinanciamentoTef.decodeString("")
        );

        // The price block is shown only when prices are enabled and the item is not cancelled;
        // cancelled items show only quantity and unit.
        if (exibirPrecoDosItens && !conta.isCancelado()) {
            // The rounding mode changes the computed total. Example: 2 × 1.4275 = 2.855 rounds to
            // 2.86 with HALF_EVEN but to 2.85 with ROUND_DOWN when the item truncates its price.
            int modoArredondamento = BigDecimal.ROUND_HALF_EVEN;

            if (conta.isTruncarPreco()) {
                modoArredondamento = BigDecimal.ROUND_DOWN;
            }

            final BigDecimal totalItemArredondado = conta.getQuantidade().multiply(conta.getPrecoUnitario()).setScale(2, modoArredondamento);
            // Difference between the stored total and quantity × unit price at two decimals. With
            // a stored total of 2.80 and a computed 2.86, it is -0.06, and it is shown only when
            // non-zero.
            final BigDecimal diferencaPromocao = conta.getValorTotal().subtract(totalItemArredondado);

            retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
            retorno.append(CriticaFinanciamentoTef.decodeString("") + Util.formataNumero(conta.getPrecoUnitario(), EsperaReplicacaoTerminar.decodeXorString(""), 0) + CriticaFinanciamentoTef.decodeString(""));

            if (!Util.bigDecimalNullOrZero(diferencaPromocao)) {
                retorno.append(EsperaReplicacaoTerminar.decodeXorString("") + Util.formataNumero(diferencaPromocao, CriticaFinanciamentoTef.decodeString(""), 0) + EsperaReplicacaoTerminar.decodeXorString(""));
            }

            retorno.append(CriticaFinanciamentoTef.decodeString(""));

            retorno.append(EsperaReplicacaoTerminar.decodeXorString("") + Util.formataNumero(conta.getValorTotal(), CriticaFinanciamentoTef.decodeString(""), 0) + EsperaReplicacaoTerminar.decodeXorString(""));

            retorno.append("");

            // The promotion discount appears only when it is non-null and non-zero, while the net
            // value is always appended inside the price block.
            if (!Util.bigDecimalNullOrZero(conta.getDescontoPromocao())) {
                retorno.append(CriticaFinanciamentoTef.decodeString("") + Util.formataNumero(conta.getDescontoPromocao(), EsperaReplicacaoTerminar.decodeXorString(""), 0) + CriticaFinanciamentoTef.decodeString(""));
            }

            retorno.append(EsperaReplicacaoTerminar.decodeXorString("") + Util.formataNumero(conta.getValorLiquido(), CriticaFinanciamentoTef.decodeString(""), 0) + EsperaReplicacaoTerminar.decodeXorString(""));
        }
        retorno.append("");
        if (conta.isCancelado()) {
            // Inserting at index 0 wraps everything built so far for a cancelled item. Optionals,
            // combinations and observations are then skipped entirely.
            retorno.insert(0, CriticaFinanciamentoTef.decodeString(""));
            retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
            retorno.append(CriticaFinanciamentoTef.decodeString(""));
            retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
        } else {
            // Opcionais do item e demais adicionais
            retorno.append(getOpcionaisStr(conta, true) + CriticaFinanciamentoTef.decodeString("") + Util.quebraStringEmLinhas(conta.getObservacao(), CARACTERES_POR_LINHA_OBS_CUPOM) + EsperaReplicacaoTerminar.decodeXorString(""));

            // Combinados
            retorno.append(getCombinadosStr(conta));

            // Observações
            if (exibirObservacoes) {
                retorno.append(getObservacoesStr(conta.getObservacoes()));
            }
        }

        retorno.append(CriticaFinanciamentoTef.decodeString(""));
    
        return retorno.toString();
    }

    // Returns an empty string when there are no combinations. Otherwise each combination
    // contributes its fraction, computed by ContaClienteItemCombinacaoRN against the whole list,
    // its name and its own optionals.
    private String getCombinadosStr(ContaClienteItem conta) {
        if (conta.getCombinados().size() > 0) {
            final StringBuilder combinados = new StringBuilder();
            combinados.append(EsperaReplicacaoTerminar.decodeXorString(""));

            for (final ContaClienteItemCombinacao combinacao : conta.getCombinados()) {
                combinados.append(ContaClienteItemCombinacaoRN.formatarFracao(combinacao, conta.getCombinados()));
                combinados.append(combinacao.getNome());
                combinados.append(CriticaFinanciamentoTef.decodeString("") + getOpcionaisStr(combinacao));

                if (exibirObservacoes) {
                    combinados.append(EsperaReplicacaoTerminar.decodeXorString("") + getObservacoesStr(combinacao.getObservacoes()));
                }

                combinados.append("");
            }
            combinados.append(CriticaFinanciamentoTef.decodeString(""));
            return combinados.toString();
        }
        return "";
    }
    
    // A null or empty list yields an empty string with no prefix. The separator goes between
    // entries only, so three observations A, B, C give A, sep, B, sep, C.
    private static String getObservacoesStr(List<ContaClienteItemObs> observacoes) {
        String s = "";
        if (Util.listNullOrEmpty(observacoes)) {
            return s;
        }

        for (int i = 0; i < observacoes.size(); i++) {
            final ContaClienteItemObs obs = observacoes.get(i);
            s = s + obs.getObs();
            if (i < observacoes.size() - 1) {
                s += EsperaReplicacaoTerminar.decodeXorString("");
            }
        }
        return CriticaFinanciamentoTef.decodeString("") + s;
    }

    private static String getOpcionaisStr(ContaClienteItem conta, boolean br) {
        final StringBuilder retorno = new StringBuilder();
        int lastIndex = 0;

        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
        if (conta.getOpcionaisTipoCom().size() > 0) {

            for (final ContaClienteItemOpcional opcional : conta.getOpcionaisTipoCom()) {
                // "Com" optionals show a quantity only above 1, while "sem" optionals always show
                // it. intValue drops any fractional part, so 1.5 counts as 1.
                if (opcional.getQuantidade().intValue() > 1) {
                    retorno.append(opcional.getQuantidade().intValue());
                    retorno.append(CriticaFinanciamentoTef.decodeString(""));
                }
                retorno.append(opcional.getNome());
                retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
            }
            // Overwrites one character at the last occurrence of the separator, so the final
            // optional is closed instead of being followed by another separator.
            lastIndex = retorno.lastIndexOf(CriticaFinanciamentoTef.decodeString(""));

            retorno.replace(lastIndex, lastIndex + 1, EsperaReplicacaoTerminar.decodeXorString(""));
        }

        retorno.append(CriticaFinanciamentoTef.decodeString(""));
        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

        if (conta.getOpcionaisTipoSem().size() > 0) {
            retorno.append(CriticaFinanciamentoTef.decodeString(""));

            for (final ContaClienteItemOpcional opcional : conta.getOpcionaisTipoSem()) {
                retorno.append(opcional.getQuantidade().intValue());
                retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
                retorno.append(opcional.getNome());
                retorno.append(CriticaFinanciamentoTef.decodeString(""));
            }
            // Same closing step for the "sem" list, applied to the last occurrence of its own
            // separator.
            lastIndex = retorno.lastIndexOf(EsperaReplicacaoTerminar.decodeXorString(""));

            retorno.replace(lastIndex, lastIndex + 1, CriticaFinanciamentoTef.decodeString(""));
        }

        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

        if (((conta.getOpcionaisTipoCom().size() > 0) || (conta.getOpcionaisTipoSem().size() > 0)) && br) {
            retorno.append("");
        }

        return retorno.toString();
    }
    
    // Variant for combination optionals: quantities are printed for every entry in both lists, and
    // there is no trailing-break flag.
    private static String getOpcionaisStr(ContaClienteItemCombinacao combinacao) {
        final StringBuilder retorno = new StringBuilder();
        int lastIndex = 0;

        retorno.append(CriticaFinanciamentoTef.decodeString(""));
        if (combinacao.getOpcionaisTipoCom().size() > 0) {
            retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

            for (final ContaClienteItemCombinacaoOpcional opcional : combinacao.getOpcionaisTipoCom()) {
                retorno.append(opcional.getQuantidade().intValue());
                retorno.append(CriticaFinanciamentoTef.decodeString(""));
                retorno.append(opcional.getNome());
                retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
            }
            lastIndex = retorno.lastIndexOf(CriticaFinanciamentoTef.decodeString(""));

            retorno.replace(lastIndex, lastIndex + 1, EsperaReplicacaoTerminar.decodeXorString(""));
        }

        retorno.append(CriticaFinanciamentoTef.decodeString(""));
        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

        if (combinacao.getOpcionaisTipoSem().size() > 0) {
            retorno.append(CriticaFinanciamentoTef.decodeString(""));

            for (final ContaClienteItemCombinacaoOpcional opcional : combinacao.getOpcionaisTipoSem()) {
                retorno.append(opcional.getQuantidade().intValue());
                retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));
                retorno.append(opcional.getNome());
                retorno.append(CriticaFinanciamentoTef.decodeString(""));
            }
            lastIndex = retorno.lastIndexOf(EsperaReplicacaoTerminar.decodeXorString(""));

            retorno.replace(lastIndex, lastIndex + 1, CriticaFinanciamentoTef.decodeString(""));
        }

        retorno.append(EsperaReplicacaoTerminar.decodeXorString(""));

        return retorno.toString();
    }
    
    // Keeps the first 50 characters, so a 60-character title shows characters 0 to 49. The
    // argument is always a concatenation and therefore never null.
    private String truncarNome(String nomeCompleto) {
        final int tamanhoMaximo = 50;

        if (nomeCompleto.length() > tamanhoMaximo) {
            return nomeCompleto.substring(0, tamanhoMaximo);
        }

        return nomeCompleto;
    }
}
