/*
 * Request that names a client by code and by CPF/CNPJ and lists the promotions to check. The
 * promotions are split into three maps keyed by Long, one each for product, group and family. An
 * optional operation id comes with them. PromocaoQuotaResponse uses the same three levels in its
 * answer.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Promocao;

import java.util.Map;

// Consulta das quotas de promoção já usadas por um cliente
public class PromocaoQuotaRequest extends StatelessRequest {

    private String codigoCliente;
    private String cpfCnpjCliente;
    /**
     * All three maps stay null until set; unlike the response, no empty map is created by default.
     */
    private Map<Long, Promocao> promocoesProduto;
    private Map<Long, Promocao> promocoesGrupo;
    private Map<Long, Promocao> promocoesFamilia;
    /**
     * Boxed Long, so it may be null when the request is not tied to an operation.
     */
    private Long idOperacao;

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String codigoCliente) {
        this.codigoCliente = codigoCliente;
    }

    public String getCpfCnpjCliente() {
        return cpfCnpjCliente;
    }

    public void setCpfCnpjCliente(String cpfCnpjCliente) {
        this.cpfCnpjCliente = cpfCnpjCliente;
    }

    public Map<Long, Promocao> getPromocoesProduto() {
        return promocoesProduto;
    }

    public void setPromocoesProduto(Map<Long, Promocao> promocoesProduto) {
        this.promocoesProduto = promocoesProduto;
    }

    public Map<Long, Promocao> getPromocoesGrupo() {
        return promocoesGrupo;
    }

    public void setPromocoesGrupo(Map<Long, Promocao> promocoesGrupo) {
        this.promocoesGrupo = promocoesGrupo;
    }

    public Map<Long, Promocao> getPromocoesFamilia() {
        return promocoesFamilia;
    }

    public void setPromocoesFamilia(Map<Long, Promocao> promocoesFamilia) {
        this.promocoesFamilia = promocoesFamilia;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long idOperacao) {
        this.idOperacao = idOperacao;
    }
}
