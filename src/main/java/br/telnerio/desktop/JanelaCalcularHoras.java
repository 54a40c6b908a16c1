/*
 * Dialog for entering and checking a list of date-and-time intervals for a service item, then
 * handing them back to the caller. The date, start-hour and end-hour fields feed addDataHora when
 * OK is pressed. It parses the hours and rejects missing, reversed or overlapping intervals. It
 * then replaces the row being edited, or appends a new row with the next counter, and re-sorts the
 * table by start. The shared edit state is itemAlterando: alterarDataHora sets it from the
 * selected row, and limparCampos resets it to -1 after a save, on Incluir and before a delete.
 * Callers fill the table with carregaDadosDataHora and read it back with getListaDataHoras,
 * getDataHoraServico or getHora.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrdemServicoItemDataHora;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * The rows live in the table's data source, so what the user sees is what the accessors at the end
 * of the class work on.
 */
public class JanelaCalcularHoras extends UnicoDialog {

    public static final long serialVersionUID = -1;
    
    //------------------------------------------------------- Componentes - INICIO     
    private UnicoDateField txtData;
    private UnicoMaskField txtHoraInicial;
    private UnicoMaskField txtHoraFinal;
    private UnicoButton btnDataHoraOk;
    private UnicoTableBotoesPanel panelBotoesDataHora;
    private UnicoTable<OrdemServicoItemDataHora> tabelaDataHora;
    private UnicoButton btnDataHoraIncluir;
    private UnicoButton btnDataHoraAlterar;
    private UnicoButton btnDataHoraExcluir;
    /**
     * Data-source index of the row loaded into the form for editing, or -1 when OK should append a
     * new row. It stays valid because rows are only re-sorted or removed just before limparCampos
     * resets it.
     */
    private int itemAlterando = -1;
    //------------------------------------------------------- Componentes - FIM 

    public JanelaCalcularHoras() {
        super(XorStringDecoderA.decode(""));
        getPanelGeral().setSize(500, 500);
    }

    @Override
    protected JPanel criarContentPanel() {
        // Each getter builds its component on first call and then returns the same instance, so
        // this layout and the button handlers share one set of fields.
        UnicoFormPanel formPanel = new UnicoFormPanel();
        formPanel.setTitulo("");

        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtData(), 15, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraInicial(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtHoraFinal(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getBtnDataHoraOk(), 10, false, true);
        formPanel.add(XorStringDecoderA.decode(""), form, true);

        formPanel.add(XorStringDecoderA.decode(""), getPanelBotoesDataHora(), true);
        
        return formPanel;
    }

    //------------------------------------------------------- Getters e Setters - INICIO
    public UnicoDateField getTxtData() {
        if (txtData == null) {
            txtData = new UnicoDateField(XorStringDecoderA.decode(""));
            // The date starts at DataHoraFactory.getData, the same default that limparCampos
            // restores after each save.
            txtData.setValor(DataHoraFactory.getData());
        }
        return txtData;
    }

    public UnicoMaskField getTxtHoraInicial() {
        if (txtHoraInicial == null) {
            // Uses the HORA mask, whose text getDataHora later splits into hour and minute.
            txtHoraInicial = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
        }
        return txtHoraInicial;
    }

    public UnicoMaskField getTxtHoraFinal() {
        if (txtHoraFinal == null) {
            txtHoraFinal = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
        }
        return txtHoraFinal;
    }
    
    private UnicoButton getBtnDataHoraOk() {
        if (btnDataHoraOk == null) {
            btnDataHoraOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            // Validation failures from addDataHora arrive as UnicoMensagemUsuarioException and go
            // to UnicoTratamentoExcecao. The form keeps its contents, so the user can correct the
            // field that was given focus.
            btnDataHoraOk.addActionListener(ea -> {
                try {
                    addDataHora();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnDataHoraOk;
    }
    
    /**
     * Concatenates each row's start and end date-times in table order, each followed by a
     * separator, then applies one replacement across the whole text. With no rows it returns an
     * empty string.
     */
    public String getDataHoraServico () {
        String retorno = "";
        if (!Util.listNullOrEmpty(getTabelaDataHora().getFonteDados())) {
            for (OrdemServicoItemDataHora item : getTabelaDataHora().getFonteDados()) {
                retorno = retorno.concat(item.getDataHoraInicialServico().toString() + XorStringDecoderA.decode("") + item.getDataHoraFinalServico().toString() + XorStringDecoderA.decode(""));
            }
        }
        return retorno.replace(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }
    
    private UnicoButton getBtnDataHoraIncluir(){
        if (btnDataHoraIncluir == null) {
            btnDataHoraIncluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
            // Incluir only clears the form and resets itemAlterando, so the next OK appends a new
            // row instead of overwriting one.
            btnDataHoraIncluir.addActionListener(e -> limparCampos());
        }
        return btnDataHoraIncluir;
    }
    
    private UnicoButton getBtnDataHoraAlterar(){
        if (btnDataHoraAlterar == null) {
            btnDataHoraAlterar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            // Alterar only loads the selected row into the form; the row changes when OK runs
            // addDataHora.
            btnDataHoraAlterar.addActionListener(e -> alterarDataHora());
        }
        return btnDataHoraAlterar;
    }
    
    private UnicoButton getBtnDataHoraExcluir(){
        if (btnDataHoraExcluir == null) {
            btnDataHoraExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            // Excluir removes the selected row at once, without a confirmation step.
            btnDataHoraExcluir.addActionListener(e -> excluirDataHora());
        }
        return btnDataHoraExcluir;
    }
    
    public UnicoTableBotoesPanel getPanelBotoesDataHora() {
        if (panelBotoesDataHora == null) {
            panelBotoesDataHora = new UnicoTableBotoesPanel();
            panelBotoesDataHora.setLarguraPadraoBotao(60);
            panelBotoesDataHora.setTitulo("");
            // The button panel is bound to the same table instance that the handlers read and
            // write.
            panelBotoesDataHora.setTable(getTabelaDataHora());
            panelBotoesDataHora.addBotao(getBtnDataHoraIncluir());
            panelBotoesDataHora.addBotao(getBtnDataHoraAlterar());
            panelBotoesDataHora.addBotao(getBtnDataHoraExcluir());
            panelBotoesDataHora.setPreferredSize(new Dimension(80, 140));
        }
        return panelBotoesDataHora;
    }
    
    private UnicoTable<OrdemServicoItemDataHora> getTabelaDataHora(){
        if (tabelaDataHora == null) {
            tabelaDataHora = new UnicoTable<>(getColunasDataHora());
            tabelaDataHora.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    // A double-click behaves like the Alterar button.
                    if (evento.getClickCount() == 2) {
                        alterarDataHora();
                    }
                }
            });
        }
        return tabelaDataHora;
    }
    
    private List<UnicoTableModelTwoColuna> getColunasDataHora(){
        List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
        LocalDateCellRenderer dataCellRenderer = new LocalDateCellRenderer("");
        // Only the first column gets the date renderer; the other two show their values with the
        // default rendering.
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), dataCellRenderer));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
        return lista;
    }
    //------------------------------------------------------- Getters e Setters - Fim
    
    //------------------------------------------------------- Metodos - INICIO
 
    private void addDataHora() throws UnicoMensagemUsuarioException {
        // All three values are required. Focus moves to the first empty one, in the order date,
        // start, end, before the message is raised.
        if (getTxtData().getLocalDate() == null || getTxtHoraInicial().getValor() == null || getTxtHoraFinal().getValor() == null) {
            if (getTxtData().getLocalDate() == null) {
                UtilDesktop.setFocoNoComponente(getTxtData());
            } else if (getTxtHoraInicial().getValor() == null) {
                UtilDesktop.setFocoNoComponente(getTxtHoraInicial());
            } else if (getTxtHoraFinal().getValor() == null) {
                UtilDesktop.setFocoNoComponente(getTxtHoraFinal());
            }
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        // Both ends share the one date field, so an interval cannot cross midnight. getDataHora
        // also rejects hours above 23 and minutes above 59.
        LocalDateTime dataHoraInicial = getDataHora(getTxtData().getLocalDate(), getTxtHoraInicial());
        LocalDateTime dataHoraFinal = getDataHora(getTxtData().getLocalDate(), getTxtHoraFinal());
        
        // Only a start after the end is rejected; equal start and end pass, so a zero-length
        // interval is accepted.
        if (dataHoraInicial.compareTo(dataHoraFinal) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        // Stays null for a new row; when editing, it holds the existing object, which is updated
        // in place further down.
        OrdemServicoItemDataHora itemAtual = null;
        if (!Util.listNullOrEmpty(getTabelaDataHora().getFonteDados())) {
            // The overlap checks run on a copy, so dropping the edited row from it leaves the
            // table untouched.
            List<OrdemServicoItemDataHora> lista = new ArrayList<>(getTabelaDataHora().getFonteDados());
            if(itemAlterando > -1){
                OrdemServicoItemDataHora itemSelecionado = getTabelaDataHora().getFonteDados().get(itemAlterando);
                itemAtual = itemSelecionado;
                // o item em edicao nao entra na verificacao de sobreposicao
                lista.removeIf(item -> {
                    // Rows are matched by contador value, which is given to each appended row as
                    // the current maximum plus one.
                    if (item.getContador().compareTo(itemSelecionado.getContador()) == 0) {
                        return true;
                    }
                    return false;
                });
            }
            if (!Util.listNullOrEmpty(lista)) {
                if (lista.stream().anyMatch(item -> {
                    // Rejects a start inside an existing interval, with both bounds inclusive.
                    // With 08:00–10:00 stored, a start of 10:00 is refused, so back-to-back
                    // intervals need a gap.
                    if (dataHoraInicial.compareTo(item.getDataHoraInicialServico()) >= 0 && dataHoraInicial.compareTo(item.getDataHoraFinalServico()) <= 0) {
                        return true;
                    } else {
                        return false;
                    }
                })) {
                    UtilDesktop.setFocoNoComponente(getTxtHoraInicial());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                
                if (lista.stream().anyMatch(item -> {
                    // The same inclusive test for the end: against 08:00–10:00, an end of exactly
                    // 08:00 is also refused.
                    if (dataHoraFinal.compareTo(item.getDataHoraInicialServico()) >= 0 && dataHoraFinal.compareTo(item.getDataHoraFinalServico()) <= 0) {
                        return true;
                    } else {
                        return false;
                    }
                })) {
                    UtilDesktop.setFocoNoComponente(getTxtHoraFinal());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                
                if (lista.stream().anyMatch(item -> {
                    if (dataHoraInicial.compareTo(item.getDataHoraInicialServico()) <= 0 && dataHoraInicial.compareTo(item.getDataHoraFinalServico()) >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                })) {
                    UtilDesktop.setFocoNoComponente(getTxtHoraInicial());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
                
                if (lista.stream().anyMatch(item -> {
                    // Catches an interval that encloses an existing one. For example, 07:00–11:00
                    // against 08:00–10:00 passes both endpoint tests above but matches here.
                    if (dataHoraInicial.compareTo(item.getDataHoraInicialServico()) <= 0 && dataHoraFinal.compareTo(item.getDataHoraFinalServico()) >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                })) {
                    UtilDesktop.setFocoNoComponente(getTxtHoraFinal());
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }
        }
        
        // An edit changes the existing object and so keeps its contador. The hour fields are
        // stored as typed text next to the parsed date-times, and alterarDataHora reads that text
        // back.
        OrdemServicoItemDataHora item = (itemAtual != null) ? itemAtual : new OrdemServicoItemDataHora();
        item.setDataServico(getTxtData().getLocalDate());
        item.setHoraInicialServico(getTxtHoraInicial().getValorString());
        item.setHoraFinalServico(getTxtHoraFinal().getValorString());

        item.setDataHoraInicialServico(dataHoraInicial);
        item.setDataHoraFinalServico(dataHoraFinal);
        
        if (itemAlterando > -1) {
            // Replaces the row at the index alterarDataHora recorded. The sort below may then move
            // it.
            getTabelaDataHora().getFonteDados().set(itemAlterando, item);
        } else {
            int contador = 0;
            // A new row gets one more than the largest contador present, or 1 when the table is
            // empty. For example, counters 1, 4 and 2 give the new row 5.
            Optional<Integer> contadorItem = getTabelaDataHora().getFonteDados().stream().map(OrdemServicoItemDataHora::getContador).max(Comparator.naturalOrder());
            if (contadorItem.isPresent()) {
                contador = contadorItem.get();
            }
            contador += 1;
            item.setContador(contador);
            getTabelaDataHora().getFonteDados().add(item);
        }
        // Sorting by start after each save keeps the rows in time order. Because this can move
        // rows, the edit index must be cleared right after, which limparCampos does.
        getTabelaDataHora().getFonteDados().sort(Comparator.comparing(OrdemServicoItemDataHora::getDataHoraInicialServico));
        // The table model is told the list changed so the rows are redrawn.
        getTabelaDataHora().fireTableDataChanged();
        limparCampos();
    }

    private void alterarDataHora(){
        int linhaSelecionada = getTabelaDataHora().getSelectedRow();
        // Does nothing when no row is selected, where getSelectedRow gives -1.
        if(linhaSelecionada >= 0){
            itemAlterando = linhaSelecionada;
            OrdemServicoItemDataHora item = getTabelaDataHora().getFonteDados().get(linhaSelecionada);
            getTxtData().setValor(item.getDataServico());
            getTxtHoraInicial().setValor(item.getHoraInicialServico());
            getTxtHoraFinal().setValor(item.getHoraFinalServico());
        }
    }
    
    private void excluirDataHora(){
        int linhaSelecionada = getTabelaDataHora().getSelectedRow();
        if(linhaSelecionada >= 0){
            // The form and edit index are cleared first, so a pending edit cannot point at the
            // removed row or at one that shifted up.
            limparCampos();
            getTabelaDataHora().getFonteDados().remove(linhaSelecionada);
            getTabelaDataHora().fireTableDataChanged();
        }
    }
    
    /**
     * Returns the form to new-row mode: default date, empty hours, no row being edited, focus on
     * the date.
     */
    private void limparCampos(){
        getTxtData().setValor(DataHoraFactory.getData());
        getTxtHoraInicial().setValor(null);
        getTxtHoraFinal().setValor(null);
        itemAlterando = -1;
        UtilDesktop.setFocoNoComponente(getTxtData());
    }
    
    /**
     * For each given row, derives the date and the two hour texts from its stored date-times, so
     * alterarDataHora can later fill the form. For example, a start at 08:30 gives the hour text
     * 08:30. The caller's objects are modified, then appended unsorted without new counters. A
     * null or empty list does nothing.
     */
    public void carregaDadosDataHora(List<OrdemServicoItemDataHora> lista){
        if (!Util.listNullOrEmpty(lista)) {
            lista.forEach((item) -> {
                item.setDataServico(item.getDataHoraInicialServico().toLocalDate());
                item.setHoraInicialServico(item.getDataHoraInicialServico().toLocalTime().toString());
                item.setHoraFinalServico(item.getDataHoraFinalServico().toLocalTime().toString());
            });
            
            getTabelaDataHora().getFonteDados().addAll(lista);
        }
    }
    
    public void carregaDadosDataHora(String ordemServico) {
        // Appends the rows returned by OrdemServicoItemRN for this order as they come, without
        // deriving the form fields the other overload sets.
        getTabelaDataHora().getFonteDados().addAll(OrdemServicoItemRN.getInstance().getListaHorasServico(ordemServico));
    }
    
    public String getHora(){
        // The total is worked out by OrdemServicoItemRN from the rows currently in the table.
        return OrdemServicoItemRN.getInstance().getCalculaHorasServicos(getTabelaDataHora().getFonteDados());
    }
    
    public List<OrdemServicoItemDataHora> getListaDataHoras(){
        // Gives callers the rows in the table's current order, the same source that addDataHora
        // edits.
        return getTabelaDataHora().getFonteDados();
    }
    
    public LocalDateTime getDataHora(LocalDate data, UnicoMaskField horaUnicoMaskField) throws UnicoMensagemUsuarioException {
        // Cuts the mask text at the position indexOf finds: the digits before it become the hour
        // and those after it the minute. Callers reach this only after addDataHora has checked
        // that the field has a value.
        int hora = Integer.parseInt(horaUnicoMaskField.getValorString().substring(0, horaUnicoMaskField.getValorString().indexOf("")));
        int minuto = Integer.parseInt(horaUnicoMaskField.getValorString().substring(horaUnicoMaskField.getValorString().indexOf("") + 1));
        // Only upper bounds are checked. An input such as 24:00 or 12:60 puts focus back on that
        // field and raises the user message.
        if (hora > 23 || minuto > 59) {
            UtilDesktop.setFocoNoComponente(horaUnicoMaskField);
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        
        // DataHoraFactory.of joins the shared date with the parsed time into the interval end
        // point.
        return DataHoraFactory.of(data, LocalTime.of(hora, minuto));
    }
    
    //------------------------------------------------------- Metodos - FIM
       
}
