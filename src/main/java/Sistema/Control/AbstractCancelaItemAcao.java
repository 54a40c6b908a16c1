/*
 * Drives cancellation of a sale item as a two-phase input loop: input first goes to the subclass's
 * item handling, then to reading a cancellation reason. The reason comes either from a numbered
 * menu of stored reasons or as free text. The constructor reads a configuration flag that makes
 * the reason mandatory, and loads the stored reasons sorted by description. cancelarItem gets the
 * reason if needed, asks for confirmation on kit promotion items, and may require a supervisor
 * login. It then stores the reason on the item and runs TarefaCancelaItem, waiting until the task
 * finishes. ESC, a refused confirmation or a failed login hands control to the action given at
 * construction.
 */
package Sistema.Control;

import Sistema.Model.DetalheItem;
import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.LoginUtil;
import Sistema.RN.Operacao.TarefaCancelaItem;
import Sistema.Util.PdvConf.Controle.TesteImpressao;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.commons.domain.pojo.pafecf.MotivoCancelamentoOperacao;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoCancelamentoOperacaoRN;

import java.awt.event.KeyEvent;
import java.util.List;

public abstract class AbstractCancelaItemAcao extends AbstractAcao {
    
    public static final String ERR_ITEM_FRETE = "";
    public static final String ERR_ITEM_OUTRAS_DESPESAS = "";
    public static final String ERR_ITEM_CONTA_CLIENTE = "";
    public static final String ERR_OPERACAO_SEM_ITENS = "";
    
    protected static final int LEITURA_ITEM = 1;
    protected static final int LEITURA_MOTIVO = 2;
    /**
     * Selects which phase trataEntradaDados routes input to. It starts at item reading, and
     * leMotivo is the only shown code that switches it to reason reading.
     */
    protected int leitura = LEITURA_ITEM;
    
    /**
     * Action run on ESC, on a refused confirmation or login, and also handed to TarefaCancelaItem.
     */
    protected Acao retorno;
    private boolean informaMotivo;
    /**
     * Stays null until a reason is read; cancelarItem treats null as "reason still missing" when
     * reasons are required.
     */
    protected String motivoCancelamento;
    
    private List<MotivoCancelamentoOperacao> motivosCancelamento;
    
    protected AbstractCancelaItemAcao(Acao acaoRetorno) {
        retorno = acaoRetorno;
        // A reason is required only when this configuration value equals exactly 1; any other
        // value skips the prompt.
        this.informaMotivo = 1 == getPC().getConfiguracao().getInt(TesteImpressao.decryptString(""));
        this.motivosCancelamento = MotivoCancelamentoOperacaoRN.getInstance().buscarLista();
        // Sorting by description fixes the menu order, and the option typed by the user indexes
        // this same sorted list.
        this.motivosCancelamento.sort((o1, o2) -> o1.getDescricao().compareTo(o2.getDescricao()));
    }
    
    @Override
    public void trataEntradaDados(String dados) {
        switch(leitura) {
            case LEITURA_ITEM:
                trataItem(dados);
                break;
            case LEITURA_MOTIVO:
                // With no stored reasons the user types the reason freely; empty input re-prompts
                // instead of cancelling.
                if(motivosCancelamento.isEmpty()) {
                    if(Util.stringNullOrEmpty(dados)) {
                        leMotivo();
                        break;
                    }
                    motivoCancelamento = dados;
                } else {
                    int opcao = Util.string2int(dados);

                    // Options are 1-based. With 3 reasons, input "2" picks index 1, while "0" or
                    // "4" falls outside the range and re-prompts.
                    if(opcao < 1 || opcao > motivosCancelamento.size()) {
                        leMotivo();
                        break;
                    }

                    motivoCancelamento = motivosCancelamento.get(opcao - 1).getDescricao();
                }
                
                // With the reason now set, control returns to the subclass hook so it can resume
                // the cancellation.
                cancelaItem();
                break;
        }
        
    }
    
    /**
     * Subclass hook that receives input while in the item-reading phase.
     */
    protected abstract void trataItem(String codigoItem);
    
    /**
     * Subclass hook called once a reason has been accepted.
     */
    protected abstract void cancelaItem();

    @Override
    public void trataRequisicaoControle(int tecla) {
        if(tecla == KeyEvent.VK_ESCAPE)
            executaAcaoRetorno();
    }
    
    /**
     * Switches to the reason phase. It asks for free text of up to 50 characters when no reasons
     * are stored, otherwise a menu choice.
     */
    private void leMotivo() {
        leitura = LEITURA_MOTIVO;
        
        String msg = CarregaItemPromocao.decodeString("");
        
        if(motivosCancelamento.isEmpty())
            getPC().getPainelEntradaSaida().leituraAlfanumerica(msg, 50);
        else {
            getPC().getPainelEntradaSaida().leituraOpcaoMenu(msg, montaMenuMotivos());
        }
    }
    
    /**
     * Builds one entry per stored reason, numbered from 1 in sorted order, so the numbers match
     * the range check in trataEntradaDados.
     */
    private String montaMenuMotivos() {
        StringBuilder builder = new StringBuilder();
        int count = 1;
        
        for(MotivoCancelamentoOperacao m: motivosCancelamento) {
            builder.append(count++).append(TesteImpressao.decryptString("")).append(m.getDescricao()).append(CarregaItemPromocao.decodeString(""));
        }
        
        return builder.toString();
    }
    
    /**
     * Turns off the serial barcode reader before leaving, then runs the return action.
     */
    protected void executaAcaoRetorno() {
        getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
        getPC().executaAcao(retorno);
    }
    
    protected void cancelarItem(DetalheItem detalheItem) {
        //solicita o motivo se necessário.
        if(informaMotivo && motivoCancelamento == null) {
            // Returns without cancelling; the typed reason later reaches cancaItem through
            // trataEntradaDados, which can call back here with motivoCancelamento set.
            leMotivo();
            return;
        }
        
        Item item = detalheItem.getItem();
        // Items in a kit promotion group (group above 0) need explicit confirmation; a refusal
        // returns without cancelling.
        if(item.getGrupoPromocaoKit() > 0) {
            if(!getPC().confirma(TesteImpressao.decryptString(""), CarregaItemPromocao.decodeString(""), TesteImpressao.decryptString(""))) {
                executaAcaoRetorno();
                return;
            }
        }
        
        // Supervisor release is required only when the CANCELA_ITEM property equals 1, defaulting
        // to 0. The login text carries the item number, product code and description, the quantity
        // shown with 3 decimals and the gross price with 2. A null login result aborts the
        // cancellation.
        if(getPC().getConfiguracao().getInt(TipoLiberacaoSupervisorPdv.CANCELA_ITEM.getPropriedade(), 0) == 1) {
            if(LoginUtil.executaLogin(1, "", CarregaItemPromocao.decodeString("") + item.getItemEcf() + TesteImpressao.decryptString("") + detalheItem.getProduto().getCodigo() + CarregaItemPromocao.decodeString("") + detalheItem.getProduto().getDescricao() + TesteImpressao.decryptString("") + Util.formataNumero(item.getQuantidade().setScale(4), 3) + CarregaItemPromocao.decodeString("") + Util.formataNumero(item.getPrecoBruto().setScale(2), 2), 0) == null) {
                executaAcaoRetorno();
                return;
            }
        }
        
        getPC().restoreAreaDisplay();
        getPC().getPainelInfo().setaMensagem(TesteImpressao.decryptString(""));

        // The reason is set on the item before the task runs, so the cancellation task receives it
        // with the item.
        item.setMotivoCancelamento(motivoCancelamento);
        
        TarefaCancelaItem tarefa = new TarefaCancelaItem(detalheItem, retorno);
        tarefa.execute();
        
        // Polls every 100 ms until the task is done, blocking the calling thread, so the status
        // message is cleared only after the cancellation ends.
        while(!tarefa.isDone()) {
            Util.espera(100);
        }
        
        getPC().getPainelInfo().setaMensagem("");
    }
    
}
