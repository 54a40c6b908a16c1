package br.telnerio.desktop.util;

import br.telnerio.commons.domain.pojo.Agendamento;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.BackupAgendadoCommonRN;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.flexdock.plaf.common.border.RoundedLineBorder;

import unnamed.XorStringDecoderA;

/**
 * Painel que exibe a mensagem de status de um agendamento, com a borda na cor do status.
 *
 *
 */

public class PanelStatusAgendamento extends JPanel {

    private Agendamento agendamento;

    private final Dimension dimension;

    /**
     * Label com a mensagem de status.
     */
    private JLabel lblStatus;
    private final String msgStatus;

    /**
     * Constroi o Painel com a mensagem relativa ao status e a descrição a ser exibida em tela.
     */
    public PanelStatusAgendamento(Agendamento agendamento, String msgStatus) {
        this(agendamento, msgStatus, null);
    }

    public PanelStatusAgendamento(Agendamento agendamento, String msgStatus, Dimension dimension) {
        super();
        this.msgStatus = msgStatus;
        this.agendamento = agendamento;
        this.dimension = dimension != null ? dimension : new Dimension(600,100);
        configuraBorda(getCorStatus());
        initComponents();
    }

    /**
     * Instancia o layout do painel.
     */
    private void initComponents() {
        add(getLabelStatus());
        setMensagemStatus(this.msgStatus);
    }

    /**
     * Devolve o label com a mensagem de status, criando-o na primeira chamada.
     * @return o label de status
     */
    public JLabel getLabelStatus() {
        if(this.lblStatus == null) {
            this.lblStatus = new JLabel("", SwingConstants.CENTER);
            lblStatus.setPreferredSize(dimension);
        }
        return this.lblStatus;
    }

    /**
     * Obtêm a cor atual a ser representada no painel, baseada no tipo de status com as cores na paleta.
     * Caso algum diretório de backup não exista, usa a cor do status inativo.
     * @return Devolve o objeto {@link Color} correspondente à cor do status do agendamento
     */
    public Color getCorStatus() {
        StatusAgendamento enumStatus = StatusAgendamento.INATIVO;
        if(agendamento != null) {
            if (this.agendamento.getStatus() != null) {
                enumStatus = this.agendamento.getStatus();
            }
        }
        BackupAgendadoCommonRN backupCommonRN = BackupAgendadoCommonRN.getInstance();
        List<String> pathsDiretorios = backupCommonRN.getListaDiretoriosBackup();
        boolean existeDiretorioBackup = pathsDiretorios.stream().anyMatch(str -> {
            if (new File(str).exists()) {
                return false;
            } else {
                return true;
            }
        });
        if (existeDiretorioBackup) {
            enumStatus =  StatusAgendamento.INATIVO;
        }
        return enumStatus.getPaleta().getCor();
    }


    /**
     * Seta a atual instância do agendamento.
     * @param agendamentoAtual atual agendamento que vai ser utilizado como referência
     */
    public void setAgendamento(Agendamento agendamentoAtual) {
        this.agendamento = agendamentoAtual;
    }

    /**
     * Define o texto do label de status a partir da mensagem.
     * @param msgStatus Mensagem a ser mostrada
     */
    public void setMensagemStatus(String msgStatus) {
        msgStatus = XorStringDecoderA.decode("") + msgStatus.replaceAll(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");
        getLabelStatus().setText(msgStatus);
    }

    /**
     * Aplica ao painel uma borda arredondada e preenchida com a cor informada.
     * @param cor Cor que vai representar.
     */
    public void configuraBorda(Color cor) {
        Border border = new RoundedLineBorder(cor,50);
        ((RoundedLineBorder) border).setFilled(true);
        setBorder(border);
    }

    /**
     * Configura a borda com a cor do status atual.
     */
    public void configuraBordaPanel() {
        Color corStatus = getCorStatus();
        configuraBorda(corStatus);
    }

}
