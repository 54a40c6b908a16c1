/*
 * Job that runs the MercaFacil export for every pending control date. For each empresa and its
 * MercaFacil filiais, it fetches the pending ControllerBI entries for those filial ids. It then
 * runs IntegracaoMercaFacilRN once per entry, using that entry's date as both start and end.
 * Afterwards it passes the same list to atualizaControles. An exception from any run propagates
 * out of executar, so later empresas are skipped and that empresa's controls are not updated.
 */
package br.telnerio.desktop.modulo.integracao.integracaomercafacil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.integracao.ControllerBI;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;
import br.telnerio.commons.modulo.integracao.JobIntegracao;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.ControllerBIRN;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.regranegocio.IntegracaoMercaFacilRN;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

public class JobIntegracaoMercaFacil extends JobIntegracao {

    @Override
    public void executar() throws UnicoMensagemUsuarioException {
        for (Map.Entry<Empresa, List<Filial>> empresas : EmpresaRN.getInstance().buscarFiliaisMercafacil().entrySet()) {
            final Empresa empresa = empresas.getKey();
            final List<Filial> filiais = empresas.getValue();

            final List<ControllerBI> controles = ControllerBIRN.getInstance().buscaControlesPendentes(filiais.stream().map(Filial::getId).toArray(Long[]::new));
            if (!Util.listNullOrEmpty(controles)) {
                for (ControllerBI controle : controles) {
                    iniciaIntegracao(empresa, filiais, controle.getData());
                }
            }
            // Reached even when the list is null or empty, and only after every date of this
            // empresa has been generated.
            ControllerBIRN.getInstance().atualizaControles(Contexto.getInstance().getSessao(), controles);
        }
    }

    private void iniciaIntegracao(Empresa empresa, final List<Filial> filiais, final LocalDate datReferencia) throws UnicoMensagemUsuarioException {
        // The directory is read from the session's current filial, not from the filiais being
        // exported, so every empresa in the loop uses the same directory.
        final String diretorio = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 435);
        IntegracaoMercaFacilRN.getInstance().gerarIntegracao(diretorio, empresa, filiais, datReferencia, datReferencia);
    }
}
