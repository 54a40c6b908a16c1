/*
 * Describes an external accounting layout. For import, leArquivo turns a file into lines, and
 * buscaConfiguracaoPlanoContas and importarPlanoContasContabil read lines of that kind.
 * importarPlanoContasGerencial reads the file directly. For export, getNomeArquivoExportacao names
 * the file and exportarDados writes the entries. Every method except the name builder can fail
 * with a UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.modulo.contabilidade.regranegocio.integracao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;

import java.time.LocalDate;
import java.util.List;

/**
 * Layout de um sistema de contabilidade externo: importacao do plano de contas (contabil e gerencial) do arquivo dele e
 * exportacao dos lancamentos no formato que ele le.
 */
public interface SistemaContabil {

    List<String> leArquivo(Remessa arquivo) throws UnicoMensagemUsuarioException;

    ConfiguracaoContabilidade buscaConfiguracaoPlanoContas(List<String> linhas) throws UnicoMensagemUsuarioException;

    List<ContaContabil> importarPlanoContasContabil(List<String> linhas) throws UnicoMensagemUsuarioException;

    List<HierarquiaPlanoContas> importarPlanoContasGerencial(Remessa arquivo) throws UnicoMensagemUsuarioException;

    String getNomeArquivoExportacao(String codigo, LocalDate data);

    Remessa exportarDados(String nomeArquivo, List<IntegracaoContabilLancamento> lancamentos, String parametro) throws UnicoMensagemUsuarioException;
}
