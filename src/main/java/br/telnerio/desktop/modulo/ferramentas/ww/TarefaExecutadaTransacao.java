/*
 * Shows one executed task in a transaction window, using a TarefaExecutadaView form and the TaskRN
 * singleton as its business rule. After the inherited id binding, it writes the task's status text
 * into the form's status field.
 */
package br.telnerio.desktop.modulo.ferramentas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.batch.Task;
import br.telnerio.commons.domain.regranegocio.batch.TaskRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class TarefaExecutadaTransacao extends JanelaTransacao<TarefaExecutadaView> {

    public TarefaExecutadaTransacao(String id, String titulo) {
        super(id, titulo);
        setFormPanel(new TarefaExecutadaView());
        setRegraNegocio(TaskRN.getInstance());
    }

    @Override
    public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
        // The status is read from the form's original object only after this binding step. A null
        // task or a null status would throw NullPointerException on the next two lines.
        super.setIdBinding(id);
        Task task = (Task) getFormPanel().getObjetoOriginal();
        getFormPanel().getTextStatus().setValor(task.getTaskStatus().toString());
    }
}
