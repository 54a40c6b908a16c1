/*
 * Requires supervisor authorisation before running a wrapped action, recorded as the ABRE_GAVETA
 * release type, and does not proceed while the cash drawer reads as open. Depending on a
 * configuration integer, executa either logs in inline through LoginUtil or shows a masked prompt
 * and waits for trataEntradaDados. Successful authorisation goes through registraSupervisor, which
 * sets the supervisor on PdvControl, records the release and hands control to the wrapped action.
 * setaPdvControl must run before executa, since every method reads the pdvControl field.
 */
package Sistema.Control;

import Sistema.ImpressorasFiscais.ImpressoraFiscal;
import Sistema.Model.PromocaoCondicional;
import Sistema.Model.UsuarioPdv;
import Sistema.RN.LoginUtil;
import Sistema.Terceiros.Serasa;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

public class SupervisorGavetaAcao implements Acao {
    /**
     * Injected through setaPdvControl and null until then.
     */
    private PdvControl pdvControl;
    private Acao novaAcao;

    public SupervisorGavetaAcao(Acao acao) {
        novaAcao = acao;
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.ABRE_GAVETA;
    }

    @Override
    public void executa() {
        pdvControl.getLog().escreve("", PromocaoCondicional.xorDecodeString(""));
        String string = Serasa.decodeText("");
        UsuarioPdv usuario;

        // In mode 1 the login is inline. If it returns null or the drawer still reads open,
        // executa calls itself and asks again.
        if (pdvControl.getConfiguracao().getInt(PromocaoCondicional.xorDecodeString("")) == 1) {

            if ((usuario = LoginUtil.executaLogin(1, string)) != null && !gavetaAberta()) {
                registraSupervisor(usuario);
            } else {
                executa();
            }
        } else {
            pdvControl.getPainelEntradaSaida().leituraAlfanumerica(string + Serasa.decodeText(""), 25);
            pdvControl.getPainelEntradaSaida().habilitaSenha(true);
            pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(true);
        }
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
        this.pdvControl = pdvControl;
    }

    @Override
    public void trataEntradaDados(String leitura) {
        UsuarioPdv usuario;

        // A criticised reading reopens the prompt with its critique. A valid reading while the
        // drawer is open restarts executa. A valid non-supervisor reading leads to no further
        // action.
        if ((usuario = UsuarioPdv.getUsuario(leitura, 1, pdvControl)).isCriticado()) {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(usuario.getCritica(), true);
            return;
        } else if (gavetaAberta()) {
            executa();
            return;
        }

        if (usuario.isSupervisor()) {
            registraSupervisor(usuario);
        }
    }

    @Override
    public void trataRequisicaoControle(int requisicao) {
        //nao faz nada
    }

    @Override
    public void trataRequisicaoFuncao(int requisicao) {
        //nao faz nada
    }

    private boolean gavetaAberta() {
        boolean gavetaAberta = pdvControl.getImpressoraFiscal().getGavetaAberta();
        // The printer's drawer state is inverted when this configuration value is 1, with 0 as the
        // default.
        if (pdvControl.getConfiguracao().getInt(PromocaoCondicional.xorDecodeString(""), 0) == 1) {
            gavetaAberta = !gavetaAberta;
        }
        return gavetaAberta;
    }

    private void registraSupervisor(UsuarioPdv usuario) {
        // A fiscal printer value is reset to 0 before the supervisor code is logged and stored.
        ImpressoraFiscal.setValor(Serasa.decodeText(""), 0);
        pdvControl.getLog().escreve("", PromocaoCondicional.xorDecodeString("")
                + usuario.getCodigo());
        pdvControl.setSupervisor(usuario);
        // The barcode reader enabled by the prompt is turned off before the release is recorded
        // and the wrapped action runs.
        pdvControl.getLeitorCodigoBarrasSerial().setHabilitado(false);
        GravaSupervisorControlePdv.gravar(usuario, null, null, getTipoLiberacaoSupervisor());
        pdvControl.executaAcao(novaAcao);
    }

}
