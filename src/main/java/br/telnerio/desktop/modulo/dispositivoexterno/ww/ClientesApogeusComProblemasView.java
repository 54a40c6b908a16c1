/*
 * Shows a table of client records, one map of values per row, and lets the user open each one in
 * the client entity form to correct it. carregaDados fills the table from a map keyed by entity
 * id. A double click on a row, or the alter button, reads the selected row's map. The handler
 * records a contact for the entity through cadastraContato, then builds an EntidadeTransacao bound
 * to that entity id. carregaDadosCliente fills the form from the row values, preferring the stored
 * entity's spelling where the two match, and opens the form as a document.
 */
package br.telnerio.desktop.modulo.dispositivoexterno.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cep;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.crm.EntidadeContato;
import br.telnerio.commons.domain.pojo.crm.TipoContato;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.modulo.cadastros.regranegocio.CepRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.crm.regranegocio.EntidadeContatoRN;
import br.telnerio.commons.modulo.crm.regranegocio.TipoContatoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeTransacao;
import br.telnerio.desktop.modulo.entidade.ww.EntidadeView;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

// <editor-fold defaultstate="collapsed" desc=" Documentação ">
/**
 * Responsável pela interface do Cadastro de
 * ClientesApogeusComProblemas.
 */
// </editor-fold>
@SuppressFBWarnings(value ={ "NP_NULL_ON_SOME_PATH","WMI_WRONG_MAP_ITERATOR" }, justification = "Não mais utilizado" )
public class ClientesApogeusComProblemasView extends UnicoFormPanel {

    // <editor-fold defaultstate="collapsed" desc=" Atributos ">
    /**
     * Atributo <code>serialVersionUID</code>.
     *
     * @see Serializable
     */
    public static final long serialVersionUID = -5761790221829710435L;
    /**
     * Atributo <code>tableClientes</code>.
     *
     * @see UnicoTable
     */
    private UnicoTable<HashMap<String,Object>> tableClientes;
    /**
     * Atributo <code>botaoAlterarCliente</code>.
     *
     * @see UnicoButton
     */
    private UnicoButton botaoAlterarCliente;
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Construtor ">
    /**
     * Construtor
     */
    public ClientesApogeusComProblemasView() {
        // The parent form panel is built first so that initComponents has a container to add the
        // table panel to.
        super();
        this.initComponents();
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" Inicialização dos Componentes ">

    /**
     * Método responsável pela inicialização e a montagem dos
     * componentes visuais na tela.
     */
    private void initComponents() {
        // The table and its button share one panel, 980 by 500 pixels, with each button 100 pixels
        // wide.
        final UnicoTableBotoesPanel panel = new UnicoTableBotoesPanel();
        panel.setPreferredSize(new Dimension(980, 500));
        panel.setLarguraPadraoBotao(100);
        panel.setTable(getTableClientes());
        panel.addBotao(getBotaoAlterarCliente());
        this.add(XorStringDecoderA.decode(""), panel, true);
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" GETs ">

    /**
     * Retorna a tabela de clientes.
     *
     * @return UnicoTable
     */
    public UnicoTable<HashMap<String,Object>> getTableClientes() {
        // Created lazily, so every later call returns the same table and the mouse listener is
        // attached once; carregaDados and the button handler both reach the rows through this
        // instance.
        if (tableClientes == null) {
            tableClientes = new UnicoTable<>(this.getColunas());
            tableClientes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    super.mouseClicked(evento);
                    // A double click fires the button's action instead of repeating the edit
                    // logic. AWT raises the click count on each click of a fast sequence, so a
                    // triple click delivers counts 2 and 3 and runs the action twice.
                    if (evento.getClickCount() >= 2) {
                        getBotaoAlterarCliente().doClick();
                    }
                }
            });
        }
        return tableClientes;
    }

    // Seven columns, each with its header, row key and width; the widths add up to 880 pixels,
    // within the 980-pixel panel.
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return colunas;        
    }
    
    /**
     * Retorna o botão AlterarCliente.
     *
     * @return UnicoButton
     */
    public UnicoButton getBotaoAlterarCliente() {
        // Lazily created like the table, so the action listener is registered only once.
        if (botaoAlterarCliente == null) {
            botaoAlterarCliente = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarCliente.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent evento) {
                    try {
                        // A negative index means no row is selected, and the handler returns
                        // without any message. The index is used directly as a position in the
                        // data source list, so the table's row order must match that list.
                        int linha = getTableClientes().getSelectedRow();
                        if (linha < 0) {
                            return;
                        }
                        HashMap<String,Object> objeto = getTableClientes().getFonteDados().get(linha);
                        if (objeto == null) {
                            return;
                        }
                        // The entity id must be a Long in the row map; a row without one is
                        // ignored quietly.
                        Long idEntidade = (Long) objeto.get(XorStringDecoderA.decode(""));
                        if (idEntidade == null) {
                            return;
                        }
                        // The contact is written before the form is filled or opened. It stays
                        // recorded whatever the user does afterwards with the form.
                        cadastraContato(objeto);
                        // The transaction is created for the client entity type, then put in mode
                        // 1 and bound to the selected entity id before its form is filled.
                        EntidadeTransacao transacao = new EntidadeTransacao(null, XorStringDecoderA.decode(""), TipoEntidade.CLIENTE);
                        transacao.setModo(1);
                        transacao.setIdBinding(idEntidade);
                        carregaDadosCliente(objeto, transacao);
                        
                    } catch (UnicoMensagemUsuarioException exc) {
                        // Only UnicoMensagemUsuarioException, thrown by either helper, goes to the
                        // shared error handler; other exceptions pass through this listener
                        // uncaught.
                        UnicoTratamentoExcecao.tratarErro(exc);
                    }
                }
            });
        }
        return botaoAlterarCliente;
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc=" SETs ">

    /**
     * Carrega os clientes na tabela.
     *
     * @param clientes
     */
    public void carregaDados(HashMap<Long, HashMap<String, Object>> clientes) {
        // A null argument leaves this list empty, which clears the table.
        List<HashMap<String,Object>> listaClientes = new ArrayList<HashMap<String,Object>>();
        if (clientes != null) {
            // Rows follow the HashMap's iteration order, not ascending id order.
            for (Long id: clientes.keySet()) {
                HashMap<String,Object> objeto = clientes.get(id);
                // The id is written into the caller's own map. Each row map then carries its
                // entity id, and the caller sees the change as well.
                objeto.put(XorStringDecoderA.decode(""), id);
                listaClientes.add(objeto);
            }
        }
        // The new list replaces the data source, and the change event makes the table redraw with
        // it.
        getTableClientes().setFonteDados(listaClientes);
        getTableClientes().fireTableDataChanged();
    }
    // </editor-fold>

    public void carregaDadosCliente(HashMap<String, Object> registroEntidadeExcel, EntidadeTransacao transacao) throws UnicoMensagemUsuarioException {
        // Does nothing, and opens no document, when the record is empty or no transaction is
        // given.
        if (!registroEntidadeExcel.isEmpty() && transacao != null) {
            // The stored entity is loaded by the record's id. Its current values decide which
            // spelling each form field receives below.
            Entidade entidade = EntidadeRN.getInstance().buscarPorId((Long) registroEntidadeExcel.get(XorStringDecoderA.decode("")));
            // Each text field is read by key, converted with toString and trimmed. The city is
            // also upper-cased for the name lookups. The complement is cast instead, so it can be
            // null and is not trimmed here.
            String nomeCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String nomeFantasiaCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String cpfCnpjCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String ieCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String ipfCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String telefoneCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String faxCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String observacaoCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String emailCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String cepCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim(); 
            String cidadeCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim().toUpperCase();
            String enderecoCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String numeroEndereco = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String bairroCliente = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            String complementoEndereco = (String) registroEntidadeExcel.get(XorStringDecoderA.decode(""));  
           
            
            // The CEP lookup receives the record value as stored, not the trimmed cepCliente.
            Cep cepInformado = CepRN.getInstance().buscarPorCep(Contexto.getInstance().getSessao(), (String) registroEntidadeExcel.get(XorStringDecoderA.decode("")));
            // The state is found by its trimmed code, and the city by its upper-cased name within
            // that state; the vendor is found by a code from the record.
            Estado estadoInformado = EstadoRN.getInstance().buscarPorCodigo(((String) registroEntidadeExcel.get(XorStringDecoderA.decode(""))).trim());
            Cidade cidadeInformada = CidadeRN.getInstance().buscarPorNome(cidadeCliente, estadoInformado.getId());
            Entidade vendedor = EntidadeRN.getInstance().buscarVendedorPorCodigoApogeus(registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim());
            
            // The code field is disabled, so the entity's code cannot be edited in this form.
            transacao.getFormPanel().getTxtCodigo().setEnabled(false);
            //Primeira Guia
            ((EntidadeView) transacao.getFormPanel()).getComboTipoPessoa().setValor(registroEntidadeExcel.get(XorStringDecoderA.decode("")).equals(XorStringDecoderA.decode("")) ? TipoPessoa.FISICA : TipoPessoa.JURIDICA);
            
            // The same test chooses the field set: name, CPF, IE and RG for a natural person, or
            // razão social, name, CNPJ and IE otherwise.
            if (registroEntidadeExcel.get(XorStringDecoderA.decode("")).equals(XorStringDecoderA.decode(""))) { 
                // Each field keeps the stored value when the record value matches it, otherwise
                // takes the record value. For example, a record name "joao silva" with stored
                // "Joao Silva" shows "Joao Silva", while "Joao S." shows "Joao S.".
                transacao.getFormPanel().getTxtNome().setValor(nomeCliente.equalsIgnoreCase(entidade.getNome()) ? entidade.getNome() : nomeCliente);
                transacao.getFormPanel().getTxtCPF().setValor(cpfCnpjCliente.equals(entidade.getCnpjCpf()) ? entidade.getCnpjCpf() : cpfCnpjCliente); 
                transacao.getFormPanel().getTxtIEPF().setValor(ieCliente.equals(entidade.getInscricaoEstadual()) ? entidade.getInscricaoEstadual() : ieCliente);
                transacao.getFormPanel().getTxtRG().setValor(ipfCliente.equals(entidade.getRg()) ? entidade.getRg() : ipfCliente);
            } else {
                // A blank name takes the fantasy name, then a blank fantasy name takes the name.
                // So name "" with fantasy "ACME" fills both with "ACME", and two blanks stay
                // blank.
                if (nomeCliente == null || (nomeCliente != null && nomeCliente.trim().equals(""))) nomeCliente = nomeFantasiaCliente;
                if (nomeFantasiaCliente == null || (nomeFantasiaCliente != null && nomeFantasiaCliente.trim().equals(""))) nomeFantasiaCliente = nomeCliente;
                // The name fills the razão social and the fantasy name fills the name field; both
                // comparisons ignore case.
                transacao.getFormPanel().getTxtRazaoSocial().setValor(nomeCliente.equalsIgnoreCase(entidade.getRazaoSocial()) ? entidade.getRazaoSocial() : nomeCliente); // razao social e nome
                transacao.getFormPanel().getTxtNome().setValor(nomeFantasiaCliente.equalsIgnoreCase(entidade.getNome()) ? entidade.getNome() : nomeFantasiaCliente);// nome
                transacao.getFormPanel().getTxtCNPJ().setValor(cpfCnpjCliente.equals(entidade.getCnpjCpf()) ? entidade.getCnpjCpf() : cpfCnpjCliente); 
                transacao.getFormPanel().getTxtIE().setValor(ieCliente.equals(entidade.getInscricaoEstadual()) ? entidade.getInscricaoEstadual() : ieCliente);
                
            }
            // Null becomes "". A decoded separator is added only when the complement is not blank
            // and a second record value exists. That value is then appended.
            if (complementoEndereco == null) complementoEndereco = "";
            if (!complementoEndereco.trim().equals("") && registroEntidadeExcel.get(XorStringDecoderA.decode("")) != null) complementoEndereco = complementoEndereco + XorStringDecoderA.decode("");
            if (registroEntidadeExcel.get(XorStringDecoderA.decode("")) != null) complementoEndereco = complementoEndereco + ((String) registroEntidadeExcel.get(XorStringDecoderA.decode("")));
            
            // A longer complement is cut to its first 50 characters; 63 characters keep characters
            // 0 to 49.
            if (complementoEndereco.length() > 50) complementoEndereco =complementoEndereco.substring(0, 50);
            
            // When the exact name lookup fails, each city of the state is passed through
            // Util.removerAcentos and compared with the upper-cased record city, ignoring case.
            // The first match wins; with no match the city stays null.
            if (cidadeInformada == null) {
                List<Cidade> cidades = CidadeRN.getInstance().buscaListaCidadePorEstado(estadoInformado.getId());
                for (Cidade cidade : cidades) {
                    String cidadeCadastrada = Util.removerAcentos(cidade.getNome());
                    if (cidadeCadastrada.equalsIgnoreCase(cidadeCliente)) {
                        cidadeInformada = cidade;
                        break;
                    }
                }
            }
            
            // A new CEP is stored only when none exists for the record value and the trimmed CEP
            // is not blank. It is built from the record's trimmed values plus the resolved state
            // and city, and flagged as recorded by the system.
            if (cepInformado == null && !Util.stringNullOrEmpty(cepCliente)) {
                //Primeiro vamos criar o Cep
                cepInformado = new Cep();
                cepInformado.setBairro(((String) registroEntidadeExcel.get(XorStringDecoderA.decode(""))).trim());
                cepInformado.setCep(((String) registroEntidadeExcel.get(XorStringDecoderA.decode(""))).trim());
                cepInformado.setIdEstado(estadoInformado.getId());
                cepInformado.setIdCidade(cidadeInformada.getId());
                cepInformado.setEndereco(((String) registroEntidadeExcel.get(XorStringDecoderA.decode(""))).trim());
                cepInformado.setGravadoSistema(true);
                CepRN.getInstance().incluir(cepInformado, Contexto.getInstance().getSessao());
            }
            
            // The main address group. State, city, street and number keep the stored value when
            // equal; the CEP is always the record's trimmed value.
            transacao.getFormPanel().getTxtCEP().setValor(cepCliente);        
            transacao.getFormPanel().getComboEstado().setValor(estadoInformado.getId().equals(entidade.getEndereco().getIdEstado()) ? entidade.getEndereco().getIdEstado() : estadoInformado.getId());
            transacao.getFormPanel().getComboCidade().setValor(cidadeInformada.getId().equals(entidade.getEndereco().getIdCidade()) ? entidade.getEndereco().getIdCidade() : cidadeInformada.getId());
            transacao.getFormPanel().getTxtEndereco().setValor(enderecoCliente.equalsIgnoreCase(entidade.getEndereco().getEndereco()) ? entidade.getEndereco().getEndereco() : enderecoCliente); 
            transacao.getFormPanel().getTxtNumeroEndereco().setValor(numeroEndereco.equals(entidade.getEndereco().getNumero()) ? entidade.getEndereco().getNumero() : numeroEndereco);
            // The complement is trimmed and never compared with the stored one, since it was built
            // from several record values.
            transacao.getFormPanel().getTxtComplemento().setValor(complementoEndereco.trim());
            transacao.getFormPanel().getTxtBairro().setValor(bairroCliente.equalsIgnoreCase(entidade.getEndereco().getBairro()) ? entidade.getEndereco().getBairro() : bairroCliente); 
            
            // The delivery address receives the same record values, each compared against the
            // stored delivery address.
            transacao.getFormPanel().getTxtCEPEntrega().setValor(cepCliente);        
            transacao.getFormPanel().getComboEstadoEntrega().setValor(estadoInformado.getId().equals(entidade.getEnderecoEntrega().getIdEstado()) ? entidade.getEnderecoEntrega().getIdEstado() : estadoInformado.getId());
            transacao.getFormPanel().getComboCidadeEntrega().setValor(cidadeInformada.getId().equals(entidade.getEnderecoEntrega().getIdCidade()) ? entidade.getEnderecoEntrega().getIdCidade() : cidadeInformada.getId());
            transacao.getFormPanel().getTxtEnderecoEntrega().setValor(enderecoCliente.equalsIgnoreCase(entidade.getEnderecoEntrega().getEndereco()) ? entidade.getEnderecoEntrega().getEndereco() : enderecoCliente); 
            transacao.getFormPanel().getTxtNumeroEnderecoEntrega().setValor(numeroEndereco.equals(entidade.getEnderecoEntrega().getNumero()) ? entidade.getEnderecoEntrega().getNumero() : numeroEndereco);
            transacao.getFormPanel().getTxtComplementoEntrega().setValor(complementoEndereco.trim());
            transacao.getFormPanel().getTxtBairroEntrega().setValor(bairroCliente.equalsIgnoreCase(entidade.getEnderecoEntrega().getBairro()) ? entidade.getEnderecoEntrega().getBairro() : bairroCliente); 
            
            // The billing address follows the same rule, compared against the stored billing
            // address.
            transacao.getFormPanel().getTxtCEPCobranca().setValor(cepCliente);        
            transacao.getFormPanel().getComboEstadoCobranca().setValor(estadoInformado.getId().equals(entidade.getEnderecoCobranca().getIdEstado()) ? entidade.getEnderecoCobranca().getIdEstado() : estadoInformado.getId());
            transacao.getFormPanel().getComboCidadeCobranca().setValor(cidadeInformada.getId().equals(entidade.getEnderecoCobranca().getIdCidade()) ? entidade.getEnderecoCobranca().getIdCidade() : cidadeInformada.getId());
            transacao.getFormPanel().getTxtEnderecoCobranca().setValor(enderecoCliente.equalsIgnoreCase(entidade.getEnderecoCobranca().getEndereco()) ? entidade.getEnderecoCobranca().getEndereco() : enderecoCliente); 
            transacao.getFormPanel().getTxtNumeroEnderecoCobranca().setValor(numeroEndereco.equals(entidade.getEnderecoCobranca().getNumero()) ? entidade.getEnderecoCobranca().getNumero() : numeroEndereco);
            transacao.getFormPanel().getTxtComplementoCobranca().setValor(complementoEndereco.trim());
            transacao.getFormPanel().getTxtBairroCobranca().setValor(bairroCliente.equalsIgnoreCase(entidade.getEnderecoCobranca().getBairro()) ? entidade.getEnderecoCobranca().getBairro() : bairroCliente); 
            
            // The stored representative is kept when its id equals the vendor's id; otherwise the
            // vendor found by code is set.
            transacao.getFormPanel().getComponenteVendedor().setValor(vendedor.getId().equals(entidade.getIdRepresentante()) ? entidade.getIdRepresentante() : vendedor.getId());
            
            // Phone and fax are compared exactly; observation and email below ignore case.
            transacao.getFormPanel().getTxtFone().setValor(telefoneCliente.equals(entidade.getTelefone()) ? entidade.getTelefone() : telefoneCliente);
            transacao.getFormPanel().getTxtFax().setValor(faxCliente.equals(entidade.getFax()) ? entidade.getFax() : faxCliente);
            transacao.getFormPanel().getTxtObs().setValor(observacaoCliente.equalsIgnoreCase(entidade.getObservacao()) ? entidade.getObservacao() : observacaoCliente);
            transacao.getFormPanel().getTxtEmail().setValor(emailCliente.equalsIgnoreCase(entidade.getEmail()) ? entidade.getEmail() : emailCliente);
            
            // The form opens only after every field is set, so an exception earlier in this method
            // leaves no document open.
            TrabalharComFrame.addDocument(transacao);
            
        }
    }

    /**
     * Cadastra o contato da entidade, criando o tipo de contato caso ainda não exista.
     * @param registroEntidadeExcel
     * @throws UnicoMensagemUsuarioException 
     */
    
    public void cadastraContato(HashMap<String, Object> registroEntidadeExcel) throws UnicoMensagemUsuarioException {
        // An empty record creates neither a contact nor a contact type.
        if (!registroEntidadeExcel.isEmpty()) {
            // The contact type is looked up by a fixed code. When it is missing it is created, and
            // the id returned by incluir is stored on it so the contact below can refer to it.
            TipoContato tipo = TipoContatoRN.getInstance().buscarPorCodigo("");
            if (tipo == null) {
                tipo = new TipoContato();
                tipo.setCodigo("");
                tipo.setDescricao(XorStringDecoderA.decode(""));
                tipo.setId(TipoContatoRN.getInstance().incluir(tipo, Contexto.getInstance().getSessao())); 
            }
            EntidadeContato entidadeContato = new EntidadeContato();
            // The entity id and the contact name, trimmed, are both read from the record.
            Long idEntidade = (Long) registroEntidadeExcel.get(XorStringDecoderA.decode(""));
            String nomeContato = registroEntidadeExcel.get(XorStringDecoderA.decode("")).toString().trim();
            // A contact is added only when none with this name exists for the entity. Choosing the
            // same row twice therefore records the contact once.
            if (idEntidade != null && nomeContato != null && !EntidadeContatoRN.getInstance().isExisteContato(nomeContato, idEntidade)) {
                entidadeContato.setIdEntidade(idEntidade);
                entidadeContato.setIdTipoContato(tipo.getId());
                entidadeContato.setNome(nomeContato);
                EntidadeContatoRN.getInstance().incluir(entidadeContato, Contexto.getInstance().getSessao());
                
            }
            
        }
    }
    
}
